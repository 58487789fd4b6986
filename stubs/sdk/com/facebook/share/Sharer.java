// Part of the Facebook SDK 4.x stand-in (see com.facebook.login.LoginManager).
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
