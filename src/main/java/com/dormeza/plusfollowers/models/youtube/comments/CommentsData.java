/*
 * Gson target for one comment thread, nested as the API sends it: snippet, then topLevelComment,
 * then its snippet with the author name, text and avatar URL. A missing key at any level leaves
 * that link null, so each step of the chain can be null.
 */
package com.dormeza.plusfollowers.models.youtube.comments;

/**
 * A comment thread; only its top-level comment is read.
 */
public class CommentsData {

    private ThreadSnippet snippet;

    public ThreadSnippet getSnippet() {
        return snippet;
    }

    public static class ThreadSnippet {

        private Comment topLevelComment;

        public Comment getTopLevelComment() {
            return topLevelComment;
        }
    }

    public static class Comment {

        private CommentSnippet snippet;

        public CommentSnippet getSnippet() {
            return snippet;
        }
    }

    public static class CommentSnippet {

        private String authorDisplayName;
        private String textDisplay;
        private String authorProfileImageUrl;

        public String getAuthorDisplayName() {
            return authorDisplayName;
        }

        public String getTextDisplay() {
            return textDisplay;
        }

        public String getAuthorProfileImageUrl() {
            return authorProfileImageUrl;
        }
    }
}
