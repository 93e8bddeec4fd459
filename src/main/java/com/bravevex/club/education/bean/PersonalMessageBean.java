/*
 * Wraps a profile response: result holds avatar, mobile, nickname and city strings plus three
 * flags. There are no setters, so the fields change only when something writes the private fields
 * directly, as a reflective JSON reader does.
 */
package com.bravevex.club.education.bean;

public class PersonalMessageBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String avatarUrl;
        private String mobile;
        private String nickName;
        private String city;
        /**
         * The three flags are boxed Boolean, so a getter returns null when the key is absent, and
         * unboxing that null into a boolean throws.
         */
        private Boolean lexicalTense;
        private Boolean checkSelf;
        private Boolean threeTests;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCity() {
            return city;
        }

        public Boolean getLexicalTense() {
            return lexicalTense;
        }

        public Boolean getCheckSelf() {
            return checkSelf;
        }

        public Boolean getThreeTests() {
            return threeTests;
        }
    }
}
