/*
 * Builds the publish request for a post described by a TieBaPublishDTO. The URL is fixed, the text
 * fields and the current user's id become form params, and any video or images become upload
 * files. The DTO must be set through setPostsDTO before getUploadFiles or getParams runs, because
 * both read it with no null check. A video takes precedence over images: when both are present,
 * only the video is attached.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.utils.ImageUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.db.eo.TieBaPublishDTO;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PostNoteReq extends AbstractServiceRequest {

    private TieBaPublishDTO postsDTO;

    public void setPostsDTO(TieBaPublishDTO postsDTO) {
        this.postsDTO = postsDTO;
    }

    @Override
    public String getURL() {
        return HttpConstants.API_URL_SERVICE_PREFIX + "HStick/PublishPosts";
    }

    @Override
    public Map<String, String> getUploadFiles() {
        Map<String, String> files;
        // A non-blank video path or a non-empty image list switches to a fresh map. Otherwise the
        // base class's own upload map is returned unchanged.
        if (!StringUtils.isBlank(postsDTO.getVideo())
                || (postsDTO.getImage() != null && postsDTO.getImage().size() > 0)) {
            files = new HashMap<>();
            if (!StringUtils.isBlank(postsDTO.getVideo())) {
                files.put("video", postsDTO.getVideo());
            } else {
                // Images are keyed by their position in the list, so three images become image0,
                // image1 and image2. Each path is replaced by whatever ImageUtils.compressImage
                // returns for it.
                for (int infdex = 0; infdex < postsDTO.getImage().size(); infdex++) {
                    files.put("image" + infdex, ImageUtils.compressImage(postsDTO.getImage().get(infdex)));
                }
            }
        } else {
            files = super.getUploadFiles();
        }
        return files;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The poster id comes from the logged-in session, not from the DTO.
        params.put("id", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        params.put("lid", postsDTO.getLid());
        // The int type is sent as its decimal text, so type 3 becomes "3".
        params.put("type", String.valueOf(postsDTO.getType()));
        params.put("title", postsDTO.getTitle());
        params.put("content", postsDTO.getContent());
        return params;
    }
}
