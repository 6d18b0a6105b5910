/*
 * Holds one post-like record as String properties with paired getters and setters that store
 * values unchanged. It is the element type reused by PostInfo, QuanziHomepage and QuanziListTop,
 * so a field added here appears in all of those payloads. Every field is null until set, and the
 * count-named ones such as hits, bbs_answer_count and bbs_reply_count stay text rather than
 * numbers.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one and
 * breaks reading back instances serialized before the change.
 */
public class PostList implements Serializable {

    /**
     * aid, anid, fid, qid, rid and sid are independent identifiers, and nothing here links them or
     * checks them against each other.
     */
    private String aid;
    private String anid;
    /**
     * bbs_answer_content is a separate property from content, and writing one never affects the
     * other.
     */
    private String bbs_answer_content;
    private String bbs_answer_count;
    private String bbs_reply_count;
    private String content;
    private String fid;
    private String hits;
    private String icon;
    private String nickname;
    /**
     * posttime is stored exactly as given, with no date parsing or format check.
     */
    private String posttime;
    private String qid;
    private String rid;
    private String sid;
    private String status;
    private String title;
    private String username;

    public String getAid() {
        return aid;
    }

    public String getAnid() {
        return anid;
    }

    public String getBbs_answer_content() {
        return bbs_answer_content;
    }

    public String getBbs_answer_count() {
        return bbs_answer_count;
    }

    public String getBbs_reply_count() {
        return bbs_reply_count;
    }

    public String getContent() {
        return content;
    }

    public String getFid() {
        return fid;
    }

    public String getHits() {
        return hits;
    }

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPosttime() {
        return posttime;
    }

    public String getQid() {
        return qid;
    }

    public String getRid() {
        return rid;
    }

    public String getSid() {
        return sid;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAnid(String anid) {
        this.anid = anid;
    }

    public void setBbs_answer_content(String bbs_answer_content) {
        this.bbs_answer_content = bbs_answer_content;
    }

    public void setBbs_answer_count(String bbs_answer_count) {
        this.bbs_answer_count = bbs_answer_count;
    }

    public void setBbs_reply_count(String bbs_reply_count) {
        this.bbs_reply_count = bbs_reply_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * to_nickname and to_username are used here before their declarations at the end of the class,
     * which Java permits. Like the other fields, they start null.
     */
    public String getTo_nickname() {
        return to_nickname;
    }

    public void setTo_nickname(String to_nickname) {
        this.to_nickname = to_nickname;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
    }

    private String to_nickname;
    private String to_username;
}
