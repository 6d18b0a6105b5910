/*
 * Holds a status code, a String total and a list of Score entries. Only the outer total has a null
 * fallback.
 */
package com.dorrevio.zhongyuzhongyi.model;

import java.io.Serializable;
import java.util.List;

public class ScoreResponse implements Serializable {

    private int resultCode;
    private String score;
    private List<Score> result;

    public List<Score> getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns "0" when score is null, so an unset total reads "0", while a set value such as "15"
     * comes back unchanged.
     */
    public String getScore() {
        return score == null ? "0" : score;
    }

    public void setResult(List<Score> result) {
        this.result = result;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setScore(String score) {
        this.score = score;
    }

    
    /**
     * A non-static inner class, so each Score needs an enclosing ScoreResponse and is created as
     * outer.new Score(). Its getScore has no null fallback.
     */
    public class Score implements Serializable {

        private String id;
        private String price;
        private String score;

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getScore() {
            return score;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }
}
