package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替代后端的内存数据: 用户, 圈子分类, 圈子, 成员, 帖子, 评论, 消息.
 */
final class Model {

    private Model() {
    }

    static final class User {
        String uid, account, password;
        String phone = "", email = "", name = "", logo = "", autograph = "";
        String parentsPhone = "", parentsPassword = "", deviceId = "";
        /** 性别 1 男 2 女 3 你猜; to 0 = 显示年龄 */
        int sex = 3, to;
        /** 出生时间, 秒; 0 = 未填 */
        long born;
        long money;
        final Set<String> friends = new LinkedHashSet<>();
        /** 向本用户发出好友请求的人 */
        final Set<String> requestsFrom = new LinkedHashSet<>();
        /** 订阅的推荐用户 */
        final Set<String> subscriptions = new LinkedHashSet<>();
        /** 本用户给好友的备注 */
        final Map<String, String> remarks = new HashMap<>();
    }

    static final class Category {
        String name;
        final List<Circle> circles = new ArrayList<>();
    }

    static final class Circle {
        String id, name, introduce, image, logo;
        /** 横幅: url (含 ?), image */
        List<Map<String, String>> activity = new ArrayList<>();
        Category category;
    }

    /** 圈子成员; signDay = 最近签到的日期 */
    static final class Member {
        String jid, uid, cid, signDay = "";
    }

    /** 带 id 的条目; id 随创建递增, 翻页以它为游标 */
    abstract static class Item {
        String id;
    }

    /** 圈子帖子 (lid = 圈子) 或虫洞帖子 (content = NEWS) */
    static final class Post extends Item {
        String lid = "", uid, title = "", content = "", video = "", videoThumb = "";
        /** 0 文字 1 图片 2 视频 */
        int type, preview;
        long time;
        List<String> images = new ArrayList<>();
        final Set<String> likers = new LinkedHashSet<>();
    }

    /** 评论; refId = 回复的评论 */
    static final class Comment extends Item {
        String pid, uid, text, refId, refName;
        long time;
        List<String> images;
        final Set<String> likers = new LinkedHashSet<>();
    }

    /** 发给 to 的一条消息: 有人评论了 to 的帖子或回复了 to 的评论; kind 1 圈子 2 虫洞 */
    static final class Note {
        String id, to, from, postId, commentId, commentText, postText;
        int kind;
        long time;
    }
}
