/*
 * Sends a post described by PostsDTO to either a video endpoint or an image endpoint, depending on
 * whether the DTO holds a non-blank video path. getUploadFiles makes the same check, so a post
 * with a video goes to the video URL with only the video attached, even if images are also set.
 * setPostsDTO must be called first, since getURL, getUploadFiles and getParams all read the DTO
 * directly.
 */
package com.ixnefen.h3y.data.web.models.request;

import com.ixnefen.h3y.common.utils.ImageUtils;
import com.ixnefen.h3y.core.auth.AuthCore;
import com.ixnefen.h3y.data.web.constants.HttpConstants;
import com.ixnefen.h3y.data.web.dto.PostsDTO;
import com.ixnefen.h3y.data.web.models.AbstractServiceRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PostWormNoteReq extends AbstractServiceRequest {

    private PostsDTO postsDTO;

    public void setPostsDTO(PostsDTO postsDTO) {
        this.postsDTO = postsDTO;
    }

    @Override
    public String getURL() {
        return !StringUtils.isBlank(postsDTO.getVideo()) ? HttpConstants.API_URL_RELEASEINFO_RELEASENEWVIDEO : HttpConstants.API_URL_RELEASEINFO_RELEASENEWIMAGE;
    }

    @Override
    public Map<String, String> getUploadFiles() {
        Map<String, String> files;
        if (!StringUtils.isBlank(postsDTO.getVideo())
                || (postsDTO.getImage() != null && postsDTO.getImage().size() > 0)) {
            files = new HashMap<>();
            if (!StringUtils.isBlank(postsDTO.getVideo())) {
                // The video key is "Video" with a capital V, while the image keys below stay
                // lowercase.
                files.put("Video", postsDTO.getVideo());
            } else {
                for (int infdex = 0; infdex < postsDTO.getImage().size(); infdex++) {
                    // Images are keyed image0, image1 and so on by list position, and each is
                    // passed through ImageUtils.compressImage before upload.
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
        // The post body is taken from getNEWS and sent as Info. The author id comes from the
        // session user, not from the DTO.
        params.put("Info", postsDTO.getNEWS());
        params.put("UID", AuthCore.getAuthCore().getAuthinfo().getUser().getUid());
        return params;
    }
}
