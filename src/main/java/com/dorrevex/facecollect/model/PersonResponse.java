/*
 * Gson target for the person-list response. code and message describe the outcome, and list holds
 * groups. Each group carries collected and not-collected counts and child entries for individual
 * people, with their photo path and upload flag.
 */
package com.dorrevex.facecollect.model;

import java.io.Serializable;
import java.util.List;

/**
 * 全校人员
 */

public class PersonResponse  implements Serializable{

    public String code;

    public String message;

    public List<ListBean> list;

    public static class ListBean implements Serializable{
        public String id;
        public String collect;
        public String name;
        public String total;
        public String notCollect;

        public List<ChildrenBean> children;

        public static class ChildrenBean implements Serializable{
            public String id;
            public String name;
            public String phone;
            public String idcard;
            public String path;
            public boolean isUpload;
            public String organization;
            public String number;
            public String sex;
        }


    }
}
