/*
 * Serializable question record with public fields and getters for all of them except id and etype.
 * content, answer, answer16 and option are untyped string-keyed maps. toString prints every field.
 */
package com.qualenor.examination.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 试题
 */
public class Example implements Serializable {
    public String id;
    public int etype;
    public String title;
    public Map<String, Map<String, Object>> content;
    public Map<String, Object> answer;
    public Map<String, Object> answer16;
    public String analyses;
    public Map<String, Object> option;

    public String getTitle() {
        return title;
    }

    public Map<String, Map<String, Object>> getContent() {
        return content;
    }

    public Map<String, Object> getAnswer() {
        return answer;
    }

    public Map<String, Object> getAnswer16() {
        return answer16;
    }

    public String getAnalyses() {
        return analyses;
    }

    public Map<String, Object> getOption() {
        return option;
    }

    @Override
    public String toString() {
        // Maps print through their own toString, so the nested content appears in full.
        return "Example{id=" + id + ", etype=" + etype + ", title=" + title + ", content=" + content
                + ", answer=" + answer + ", answer16=" + answer16 + ", analyses=" + analyses
                + ", option=" + option + "}";
    }
}
