/*
 * Gson payload for a parameterised query condition: a where text plus its named parameters, filled
 * only through the setters.
 */
package com.bririlor.sjyt.Entity;

import java.util.List;

/**
 * 查询条件（CXTJ）：where 中的 #{name} 由 prams 中同名参数的值绑定。经 Gson 序列化，字段名即 JSON 键名。
 */
public class SQLConditionEntity {

    private String where;
    private List<?> prams;

    public void setWhere(String where) {
        this.where = where;
    }

    public void setPrams(List<?> prams) {
        this.prams = prams;
    }

    public static class SQLConditionPrams {

        /**
         * These fields are read only by serialization; the class has no getters.
         */
        private String name;
        private String value;

        public SQLConditionPrams(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
