/*
 * Plain bean for one editing tip: a title, a learned flag that starts false, and the name of its
 * animated image. The setters store their values unchecked.
 */
package com.obsavel.videoeditor.entity;

/**
 * 编辑技巧条目
 */
public class SkillItem {
    private String title;
    private boolean learned;
    /** Name of the skill's GIF under ConfigServer.getEditGifUrl(). */
    private String gifName;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isLearned() {
        return learned;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
    }

    public String getGifName() {
        return gifName;
    }

    public void setGifName(String gifName) {
        this.gifName = gifName;
    }
}
