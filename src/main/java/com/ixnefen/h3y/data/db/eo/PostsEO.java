package com.ixnefen.h3y.data.db.eo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixnefen.h3y.data.db.eo.Base.BaseEO;

/**
 * 本地保存的帖子
 */
@DatabaseTable(tableName = "tb_post")
public class PostsEO extends BaseEO {

    /**
     * Local row key generated on insert, separate from the post id in cid.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;

    /**
     * 帖子 id
     */
    @DatabaseField(columnName = "cid")
    private String cid;

    /**
     * ORMLite 需要无参构造
     */
    public PostsEO() {
    }
}
