/*
 * Declares distinct int constants, each named by a source and a target screen; read in decimal,
 * the hundreds digit mostly follows the source, e.g. 0xc9 to 0xcb are 201 to 203.
 */
package com.ixnefen.h3y.common.constants;

public class RequestCode {
	public static final int UNKNOWN = 100;

	public static final int ACTMAIN_TO_ACTTAKEPHOTO = 0xc9;

	public static final int ACTMAIN_TO_ACTNOTEPUBLISH = 0xca;

	public static final int ACTMAIN_TO_ACTSESSION = 0xcb;

	/**
	 * 0x12c is 300; a new code must differ from every existing value here.
	 */
	public static final int ACTTAKEPHOTO_TO_ACTPHOTOPICKER = 0x12c ;

	/** H3YNewPublishNote -> 拍照/选择图片*/

	public static final int ACTH3YNEWPUBLISHNOTE_TO_ACTTAKEPHOTO = 0x1f4 ;

	/** H3YNewPublishNote -> 录像/选择视频*/

	public static final int ACTH3YNEWPUBLISHNOTE_TO_ACTTAKESHOOT = 0x1f5 ;

	/**
	 * 0x190 is 400, below the 500-series codes declared above it.
	 */
	public static final int ACTTAKESHOOT_TO_ACTVIDEOPICKER = 0x190 ;

	/**H3YNewPublishNote -> 预览 */

	public static final int ACTH3YNEWPUBLISHNOTE_TO_IMAGESHOW = 0x1f6;

	/** ACTEDITINFO -> 选择头像 */
	public static final int ACTEDITINFO_TO_ACTPHOTOPICKER = 0x259;

	/** ACTEDITINFO -> 其他编辑*/
	public static final int ACTEDITINFO_TO_NORMAL = 0x258;

	/**
	 * 0x2bd is 701.
	 */
	public static final int ACTCIRCLEDETAILS_TO_ACTPHOTOPICKER = 0x2bd ;

	/** ACTALBUM -> 更新头像 */
	public static final int ACTMAIN_TO_ACTALBUM_UPDATE_AVATURL = 0x321;


}
