/*
 * Holds a two-level tree of records as plain mutable beans. The root carries a count string and a
 * list of DataEntityX, and each DataEntityX carries the same eleven string fields as DataEntity
 * plus its own count and a child list of DataEntity. No method does more than store or return one
 * field, so nothing keeps a count in step with the size of its list. Every field stays null until
 * its setter is called. Reading the whole tree takes two nested loops: the root's data, then each
 * item's data.
 */
package com.bririlor.sjyt.View.fun.entity;

import java.util.List;

/**
 * The two fields are independent: count is text and is not derived from data, so reading the
 * entries needs a null check on getData() before size() is used.
 */
public class funNetEntity {

    /**
     * Kept as text; converting it is left to the caller, and Integer.parseInt would throw on a
     * null or non-numeric value.
     */
    private String count;
    private List<DataEntityX> data;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this entity.
     */
    public List<DataEntityX> getData() {
        return data;
    }

    /**
     * Stores the given reference as is; null is accepted and is later returned by getData().
     */
    public void setData(List<DataEntityX> data) {
        this.data = data;
    }

    /**
     * Middle level of the tree: one record whose eleven string fields mirror those of DataEntity,
     * plus a count and a list of DataEntity children. A parent and its children can therefore be
     * read with the same field getters.
     */
    public static class DataEntityX {

        /**
         * This count belongs to this item alone, is separate from the root's count, and changes
         * only through setCount.
         */
        private String count;
        private String NBBM;
        private String FJNM;
        private String YYBM;
        private String YYMC;
        private String YYYWMC;
        private String YYMS;
        private String YYTPDZ;
        private String YYLJDZ;
        private String YYLJWZ;
        private String YYLJYS;
        private String BZXX;
        /**
         * Child records of this item; the list is null until setData is called and, like the root
         * list, is returned without copying.
         */
        private List<DataEntity> data;

        public String getNBBM() {
            return NBBM;
        }

        public void setNBBM(String NBBM) {
            this.NBBM = NBBM;
        }

        public String getFJNM() {
            return FJNM;
        }

        public void setFJNM(String FJNM) {
            this.FJNM = FJNM;
        }

        public String getYYBM() {
            return YYBM;
        }

        public void setYYBM(String YYBM) {
            this.YYBM = YYBM;
        }

        public String getYYMC() {
            return YYMC;
        }

        public void setYYMC(String YYMC) {
            this.YYMC = YYMC;
        }

        public String getYYYWMC() {
            return YYYWMC;
        }

        public void setYYYWMC(String YYYWMC) {
            this.YYYWMC = YYYWMC;
        }

        public String getYYMS() {
            return YYMS;
        }

        public void setYYMS(String YYMS) {
            this.YYMS = YYMS;
        }

        public String getYYTPDZ() {
            return YYTPDZ;
        }

        public void setYYTPDZ(String YYTPDZ) {
            this.YYTPDZ = YYTPDZ;
        }

        public String getYYLJDZ() {
            return YYLJDZ;
        }

        public void setYYLJDZ(String YYLJDZ) {
            this.YYLJDZ = YYLJDZ;
        }

        public String getYYLJWZ() {
            return YYLJWZ;
        }

        public void setYYLJWZ(String YYLJWZ) {
            this.YYLJWZ = YYLJWZ;
        }

        public String getYYLJYS() {
            return YYLJYS;
        }

        public void setYYLJYS(String YYLJYS) {
            this.YYLJYS = YYLJYS;
        }

        public String getBZXX() {
            return BZXX;
        }

        public void setBZXX(String BZXX) {
            this.BZXX = BZXX;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<DataEntity> getData() {
            return data;
        }

        public void setData(List<DataEntity> data) {
            this.data = data;
        }

        /**
         * Leaf level: the same eleven string fields as DataEntityX, with no count and no child
         * list, so the tree stops two levels below the root.
         */
        public static class DataEntity {

            private String NBBM;
            private String FJNM;
            private String YYBM;
            private String YYMC;
            private String YYYWMC;
            private String YYMS;
            private String YYTPDZ;
            private String YYLJDZ;
            private String YYLJWZ;
            private String YYLJYS;
            private String BZXX;

            public String getNBBM() {
                return NBBM;
            }

            public void setNBBM(String NBBM) {
                this.NBBM = NBBM;
            }

            public String getFJNM() {
                return FJNM;
            }

            public void setFJNM(String FJNM) {
                this.FJNM = FJNM;
            }

            public String getYYBM() {
                return YYBM;
            }

            public void setYYBM(String YYBM) {
                this.YYBM = YYBM;
            }

            public String getYYMC() {
                return YYMC;
            }

            public void setYYMC(String YYMC) {
                this.YYMC = YYMC;
            }

            public String getYYYWMC() {
                return YYYWMC;
            }

            public void setYYYWMC(String YYYWMC) {
                this.YYYWMC = YYYWMC;
            }

            public String getYYMS() {
                return YYMS;
            }

            public void setYYMS(String YYMS) {
                this.YYMS = YYMS;
            }

            public String getYYTPDZ() {
                return YYTPDZ;
            }

            public void setYYTPDZ(String YYTPDZ) {
                this.YYTPDZ = YYTPDZ;
            }

            public String getYYLJDZ() {
                return YYLJDZ;
            }

            public void setYYLJDZ(String YYLJDZ) {
                this.YYLJDZ = YYLJDZ;
            }

            public String getYYLJWZ() {
                return YYLJWZ;
            }

            public void setYYLJWZ(String YYLJWZ) {
                this.YYLJWZ = YYLJWZ;
            }

            public String getYYLJYS() {
                return YYLJYS;
            }

            public void setYYLJYS(String YYLJYS) {
                this.YYLJYS = YYLJYS;
            }

            public String getBZXX() {
                return BZXX;
            }

            public void setBZXX(String BZXX) {
                this.BZXX = BZXX;
            }
        }
    }
}
