package com.evsanor.analytics.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds items from positional rows: id, date, title, then type when index has more than three
 * columns and the read flag when it has more than four.
 */
public class NoticeInfo {

  public int count;

  public List<NoticeItem> noticeItems;

  public NoticeInfo(String[] index, String[][] data, int count) {
    this.count = count;
    // A zero or negative count leaves noticeItems null even if data has rows.
    if(count <= 0) {
      this.noticeItems = null;
    } else {
      this.noticeItems = new ArrayList<>();
      for(String[] item : data) {
        NoticeItem noticeItem = new NoticeItem();

        // Non-numeric id, date or read values throw NumberFormatException.
        noticeItem.id = Integer.parseInt(item[0]);
        noticeItem.date = Long.parseLong(item[1]);
        noticeItem.title = item[2];
        if(index.length > 3) {
          noticeItem.type = item[3];
        }
        if(index.length > 4) {
          // Only "1" counts as read; any other integer is unread.
          noticeItem.isRead = Integer.parseInt(item[4]) == 1;
        }
        noticeItems.add(noticeItem);
      }

    }

  }

  public class NoticeItem {
    public int id;
    public long date;
    public String title;
    public String type;
    public boolean isRead;
  }

}
