/*
 * Turns a notice into a NoticeItemInfo; its content may be plain text or a rich-text document
 * carrying an "ops" array. toNoticeItemInfo first tries to parse content as JSON, and keeps the
 * raw string if parsing fails or there is no "ops". Otherwise each op becomes a RichData in array
 * order. That RichData pairs a DataContent built from "insert" (a video, an image or text) with
 * DataAttributes copied from "attributes".
 */
package com.evsanor.analytics.data.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.evsanor.analytics.domain.model.NoticeItemInfo;

import java.util.ArrayList;
import java.util.List;

public class NoticeItemEntity {

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "date")
    public long date;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "content")
    public String content;

    public NoticeItemInfo toNoticeItemInfo() {
        JSONObject jsonObject;
        try {
            // Content that is not JSON makes parseObject throw, and the method then falls back to
            // the plain-text constructor.
            jsonObject = JSONObject.parseObject(content);
        } catch (Exception e) {
            return new NoticeItemInfo(id, date, title, type, content);
        }
        // An empty or missing content parses to null; it and valid JSON without "ops" are also
        // treated as plain text.
        Object dataObject = jsonObject == null ? null : jsonObject.get("ops");
        if(dataObject == null) {
            return new NoticeItemInfo(id, date, title, type, content);
        }
        // Example:
        // {"ops":[{"insert":"Hi"},{"insert":{"image":"a.png"},"attributes":{"bold":true}}]} yields
        // two entries. The first is the text "Hi" with null attributes; the second is the image
        // "a.png" with bold set to true.
        ArrayList<NoticeItemInfo.RichData> richDataList = new ArrayList<>();
        JSONArray dataArray = JSONArray.parseArray(dataObject.toString());
        for(int i = 0; i < dataArray.size(); i++) {
            JSONObject dataJson = dataArray.getJSONObject(i);
            NoticeItemInfo.DataContent dataContent = new NoticeItemInfo.DataContent();
            try {
                // An insert that parses to a JSON object is treated as an embed. "video" is
                // checked first, so an object with both keys keeps only the video. Any other
                // object sets image to its "image" value, or to null.
                JSONObject insertJson = JSONObject.parseObject(dataJson.get("insert").toString());
                if(insertJson.get("video") != null) {
                    dataContent.video = insertJson.getString("video");
                } else {
                    dataContent.image = insertJson.getString("image");
                }
            } catch (Exception e) {
                // not a JSON object: plain text insert
                dataContent.content = dataJson.get("insert").toString();
            }

            // Each known key is copied only when it is present, so the other fields keep their
            // defaults, and unknown keys are ignored.
            NoticeItemInfo.DataAttributes dataAttributes = new NoticeItemInfo.DataAttributes();
            try {
                // A segment without an "attributes" key makes toString throw. The catch below then
                // sets the attributes to null rather than leaving an empty object.
                JSONObject attributesJson = JSONObject.parseObject(dataJson.get("attributes").toString());
                if(attributesJson.get("link") != null) dataAttributes.link = attributesJson.getString("link");
                if(attributesJson.get("align") != null) dataAttributes.align = attributesJson.getString("align");
                if(attributesJson.get("color") != null) dataAttributes.color = attributesJson.getString("color");
                if(attributesJson.get("blockquote") != null) {
                    dataAttributes.blockquote = attributesJson.getBoolean("blockquote");
                }
                if(attributesJson.get("list") != null) {
                    dataAttributes.list = attributesJson.getString("list");
                }
                if(attributesJson.get("background") != null) {
                    dataAttributes.background = attributesJson.getString("background");
                }
                if(attributesJson.get("ordered") != null) {
                    dataAttributes.ordered = attributesJson.getString("ordered");
                }
                if(attributesJson.get("underline") != null) {
                    dataAttributes.underline = attributesJson.getBoolean("underline");
                }
                if(attributesJson.get("strike") != null) {
                    dataAttributes.strike = attributesJson.getBoolean("strike");
                }
                if(attributesJson.get("italic") != null) {
                    dataAttributes.italic = attributesJson.getBoolean("italic");
                }
                if(attributesJson.get("bold") != null) {
                    dataAttributes.bold = attributesJson.getBoolean("bold");
                }
                if(attributesJson.get("direction") != null) {
                    dataAttributes.direction = attributesJson.getString("direction");
                }
                if(attributesJson.get("indent") != null) {
                    dataAttributes.indent = attributesJson.getIntValue("indent");
                }
                if(attributesJson.get("code-block") != null) {
                    // The JSON key "code-block" is stored in the field code_block, because a
                    // hyphen cannot appear in a Java name.
                    dataAttributes.code_block = attributesJson.getBoolean("code-block");
                }
                if(attributesJson.get("font") != null) {
                    dataAttributes.font = attributesJson.getString("font");
                }
                if(attributesJson.get("script") != null) {
                    dataAttributes.script = attributesJson.getString("script");
                }
                if(attributesJson.get("size") != null) {
                    dataAttributes.size = attributesJson.getString("size");
                }

            } catch (Exception e) {
                // Null marks a segment with no usable attributes, so readers of RichData must
                // allow for it. A failure partway through also drops any attributes already copied
                // for that segment.
                dataAttributes = null;
            }
            // Adds one RichData per ops element, so the list keeps the op order.
            richDataList.add(new NoticeItemInfo.RichData(dataContent, dataAttributes));
        }

        // Uses the constructor that takes the list; the raw content string is not passed on in
        // this case.
        return new NoticeItemInfo(id, date, title, type, richDataList);
    }
}
