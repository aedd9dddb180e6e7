/*
 * Holds a word-game list reply: status, message and games with a title, description, logo URL and
 * game URL.
 */
package com.quatenex.hanyuqiao.model;

import java.util.List;

public class WordGameObj {

    public String resultMessage;
    public int resultStatus;
    public List<WordGameInfo> listData;

    public static class WordGameInfo {
        public String gameTitle;
        public String gameDesc;
        public String logoUrl;
        public String gameUrl;
    }
}
