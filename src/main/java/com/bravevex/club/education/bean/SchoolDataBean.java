/*
 * Wraps a three-level tree. Result holds a list of schools, each school has a name, an address and
 * a list of entries, and each entry carries one QR code image URL.
 */
package com.bravevex.club.education.bean;

import java.util.List;

public class SchoolDataBean {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<SchoolListBean> schoolList;

        public List<SchoolListBean> getSchoolList() {
            return schoolList;
        }

        public static class SchoolListBean {
            private String schoolName;
            private String address;
            /**
             * This is null when the response has no qrcodeList, so a school can come with no
             * codes; check before iterating.
             */
            private List<QrcodeListBean> qrcodeList;

            public String getSchoolName() {
                return schoolName;
            }

            public String getAddress() {
                return address;
            }

            public List<QrcodeListBean> getQrcodeList() {
                return qrcodeList;
            }

            public static class QrcodeListBean {
                private String qrcodeUrl;

                public String getQrcodeUrl() {
                    return qrcodeUrl;
                }
            }
        }
    }
}
