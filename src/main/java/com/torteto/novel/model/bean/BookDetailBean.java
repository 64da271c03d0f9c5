/*
 * Read-only holder for a book's detail page as parsed from the server. Word count and the totals
 * arrive as ints, while several counters arrive as strings.
 */
package com.torteto.novel.model.bean;

import java.util.List;

/**
 * Book detail. xstype, ticket, tuijian and tips are shown as text as they come; chapter_list is the
 * latest chapter.
 */
public class BookDetailBean {

    private String title;
    private String avatar;
    private String zuozhe;
    private String desc;
    private String xstype;
    private int zishu;
    /**
     * Has no initializer, unlike list fields in other beans, so it stays null rather than empty
     * when nothing sets it.
     */
    private List<String> taglist;
    /**
     * Despite the plural name, this is a single object whose only field is the latest chapter's
     * title. It is null when nothing sets it.
     */
    private ChapterListBean chapter_list;
    private String ticket;
    private String tuijian;
    private String tips;
    private int c_total;
    private int u_total;
    private int station;
    private int is_collect;

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public String getDesc() {
        return desc;
    }

    public String getXstype() {
        return xstype;
    }

    public int getZishu() {
        return zishu;
    }

    public List<String> getTaglist() {
        return taglist;
    }

    public ChapterListBean getChapter_list() {
        return chapter_list;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTuijian() {
        return tuijian;
    }

    public String getTips() {
        return tips;
    }

    public int getC_total() {
        return c_total;
    }

    public int getU_total() {
        return u_total;
    }

    public int getStation() {
        return station;
    }

    public int getIs_collect() {
        return is_collect;
    }

    /**
     * Nested so the parser can map the chapter_list object onto it. Only its title is read.
     */
    public static class ChapterListBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
