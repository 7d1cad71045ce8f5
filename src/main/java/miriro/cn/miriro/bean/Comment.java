/*
 * Holds one page of goods reviews, nested three deep. Data holds a page value and a Vote. Vote
 * holds the review count, the count of reviews with images and the Info list, and each Info is one
 * review. Callers must step through getData(), getVote() and getInfo(), and any of these may be
 * null, since no field is assigned here.
 */
package miriro.cn.miriro.bean;

import java.util.List;

/**
 * A page of goods reviews with their counts.
 */
public class Comment extends BaseEntity {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Vote vote;
        private String page;

        public Vote getVote() {
            return vote;
        }

        public String getPage() {
            return page;
        }

        public static class Vote {
            /**
             * Both counts are Strings, so they must be parsed before use in arithmetic. They are
             * not derived from the size of info.
             */
            private String count;
            private String imgcount;
            private List<Info> info;

            public String getCount() {
                return count;
            }

            public String getImgcount() {
                return imgcount;
            }

            public List<Info> getInfo() {
                return info;
            }

            public static class Info {
                /**
                 * The image URLs of one review. The getter returns the list itself, which may be
                 * null or empty for a review without pictures.
                 */
                private List<String> imgarr;
                private String head_url;
                /**
                 * vrank and vpoints are raw Strings, and no scale or range is set here.
                 */
                private String vrank;
                private String vpoints;
                private String nickname;
                private String vspec_info;
                private String vcontent;
                private String vposttime;

                public List<String> getImgarr() {
                    return imgarr;
                }

                public String getHead_url() {
                    return head_url;
                }

                public String getVrank() {
                    return vrank;
                }

                public String getVpoints() {
                    return vpoints;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getVspec_info() {
                    return vspec_info;
                }

                public String getVcontent() {
                    return vcontent;
                }

                public String getVposttime() {
                    return vposttime;
                }
            }
        }
    }
}
