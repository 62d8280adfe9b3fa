/*
 * Describes one notice by id, date, title and type, with its body either as plain content text or
 * as a list of RichData pieces depending on the constructor used; the other stays null. Each
 * RichData pairs a DataContent, holding text, image or video, with DataAttributes giving
 * formatting such as colour, size, alignment, link, emphasis, list, indent and direction.
 */
package com.evsanor.analytics.domain.model;

import java.util.ArrayList;

public class NoticeItemInfo {

  public int id;

  public long date;

  public String title;

  public String type;

  public String content;

  public ArrayList<RichData> richDataList;

  public NoticeItemInfo(int id, long date, String title, String type, String content) {
    this.id = id;
    this.date = date;
    this.title = title;
    this.type = type;
    this.content = content;
  }

  public NoticeItemInfo(int id, long date, String title, String type, ArrayList<RichData> richDataList) {
    this.id = id;
    this.date = date;
    this.title = title;
    this.type = type;
    this.richDataList = richDataList;
  }

  /**
   * Per-piece formatting values; unset booleans stay false, indent stays 0 and the strings stay
   * null.
   */
  public static class DataAttributes {

    public String color;
    public String background;

    public String size;

    public String align;

    public String link;

    public boolean bold;

    public boolean italic;

    public boolean strike;

    public boolean underline;

    public String font;

    public String script;

    public String list;

    public int indent;

    public boolean blockquote;

    public String ordered;
    public boolean code_block;

    public String direction;

  }

  public static class DataContent {
    public String content;
    public String image;
    public String video;

    /**
     * Leaves content, image and video null so they can be assigned afterwards.
     */
    public DataContent() {
    }

    public DataContent(String content, String image, String video) {
      this.content = content;
      this.image = image;
      this.video = video;
    }
  }

  public static class RichData {
    public DataContent dataContent;
    public DataAttributes dataAttributes;

    public RichData(DataContent dataContent, DataAttributes dataAttributes) {
      this.dataContent = dataContent;
      this.dataAttributes = dataAttributes;
    }
  }

}
