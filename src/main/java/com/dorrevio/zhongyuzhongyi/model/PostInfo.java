/*
 * Groups one PostList in result with a status code and four list-shaped properties: two flat lists
 * of PostList and two lists of lists. Each is read and written through plain accessors. Every list
 * field is null until set, and nested ones may hold inner lists of differing lengths, so callers
 * must null-check at both levels.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class PostInfo implements Serializable {

    private PostList result;
    private int resultCode;

    private List<PostList> answer_son_list;

    private List<PostList> reply_son_list;

    private List<List<PostList>> replylist;
    public PostList getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<PostList> getAnswer_son_list() {
        return answer_son_list;
    }

    public List<List<PostList>> getAnswerlist() {
        return answerlist;
    }

    public List<PostList> getReply_son_list() {
        return reply_son_list;
    }

    public List<List<PostList>> getReplylist() {
        return replylist;
    }

    public void setResult(PostList result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setAnswer_son_list(List<PostList> answer_son_list) {
        this.answer_son_list = answer_son_list;
    }

    public void setAnswerlist(List<List<PostList>> answerlist) {
        this.answerlist = answerlist;
    }

    public void setReply_son_list(List<PostList> reply_son_list) {
        this.reply_son_list = reply_son_list;
    }

    public void setReplylist(List<List<PostList>> replylist) {
        this.replylist = replylist;
    }

    /**
     * Declared after the accessors that use it, which Java allows; its position has no effect on
     * behavior.
     */
    private List<List<PostList>> answerlist;
}
