/*
 * Plain JVM checks of domain model rules that need no Android runtime. They cover which dimensions
 * and filters a Role may see, how IndexDataSummary finds rows and cells by column name, and how
 * entities parsed from JSON map to models. They also cover how NoticeInfo reads rows by their
 * column count, and how a notice's content is read either as plain text or as a JSON object of
 * ops.
 */
package com.evsanor.analytics.domain.model;

import com.evsanor.analytics.data.entity.IndexDataSummaryEntity;
import com.evsanor.analytics.data.entity.IndexStickyEntity;
import com.evsanor.analytics.data.entity.NoticeItemEntity;
import com.evsanor.analytics.domain.model.main.Dimension;
import com.evsanor.analytics.domain.model.main.Filter;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ModelRulesTest {

    @Test
    public void roleHidesIdAndSourceOnlyFromOperators() {
        Dimension[] all = Dimension.values();
        Dimension[] kept = Role.filter(Role.OP_CORPORATER, all);
        // Operators lose exactly two dimensions, id and utmsrc.
        assertEquals(all.length - 2, kept.length);
        assertFalse(Arrays.asList(kept).contains(Dimension.id));
        assertFalse(Arrays.asList(kept).contains(Dimension.utmsrc));
        // For an administrator the very same array instance comes back, not a filtered copy.
        assertSame(all, Role.filter(Role.ADMINISTRATOR, all));

        Filter id = new Filter();
        id.id = "id";
        // A filter on id is refused for an operator but allowed for a corporater.
        assertFalse(Role.filter(Role.OP_CORPORATER, id));
        assertTrue(Role.filter(Role.CORPORATER, id));
    }

    @Test
    public void summaryLooksUpRowsAndCells() {
        // Row d2 is shorter than the header, so asking for its dau cell yields null rather than an
        // index error.
        IndexDataSummary summary = new IndexDataSummary(new String[]{"date", "dau"},
                new String[][]{{"d1", "5"}, {"d2"}, {"d3", "7"}}, null);
        assertEquals("7", summary.get("date", "d3", "dau"));
        assertNull(summary.get("date", "d2", "dau"));
        // An unknown row value such as d9 gives null.
        assertNull(summary.get("date", "d9"));
        assertEquals(-1, summary.index("missing"));
        // index returns -1 for an unknown column, and also when the header itself is null.
        assertEquals(-1, new IndexDataSummary(null, null, null).index("date"));
    }

    @Test
    public void summaryEntityCarriesHistogramAndCurrency() {
        // Parsed with fastjson: histogramData lands in the summary's extra map under its own key,
        // and the currency type under conf becomes currencySymbol as the code CNY itself.
        IndexDataSummaryEntity entity = com.alibaba.fastjson.JSON.parseObject(
                "{\"index\":[\"date\"],\"data\":[[\"d1\"]],\"histogramData\":[[\"1\"]],"
                        + "\"conf\":{\"currency\":{\"type\":\"CNY\"}}}", IndexDataSummaryEntity.class);
        IndexDataSummary summary = entity.toIndexData();
        assertArrayEquals(new String[][]{{"1"}}, summary.extra.get("histogramData"));
        assertEquals("CNY", summary.currencySymbol);
    }

    @Test
    public void noticeRowsReadTypeAndFlagByColumnCount() {
        // With four columns there is no read column, so isRead stays false.
        NoticeInfo four = new NoticeInfo(new String[]{"id", "date", "title", "type"},
                new String[][]{{"3", "100", "t", "news"}}, 1);
        assertEquals("news", four.noticeItems.get(0).type);
        assertFalse(four.noticeItems.get(0).isRead);

        NoticeInfo five = new NoticeInfo(new String[]{"id", "date", "title", "type", "read"},
                new String[][]{{"3", "100", "t", "news", "1"}}, 1);
        // A fifth column holding 1 marks the row as read.
        assertTrue(five.noticeItems.get(0).isRead);
        // A null header leaves noticeItems null rather than empty.
        assertNull(new NoticeInfo(null, new String[][]{{"1"}}, 0).noticeItems);
    }

    @Test
    public void stickyEntityTakesTheGivenId() {
        IndexStickyEntity entity = new IndexStickyEntity(1);
        entity.setId(42L);
        // setId stores its long value in the pid field.
        assertEquals(42, entity.pid);
    }

    @Test
    public void noticeContentIsPlainTextOrRichOps() {
        NoticeItemEntity plain = new NoticeItemEntity();
        plain.content = "hello";
        NoticeItemInfo text = plain.toNoticeItemInfo();
        assertEquals("hello", text.content);
        assertNull(text.richDataList);
        // Empty and null content stay plain text: empty content is kept as it is, and null gives
        // no rich list.
        plain.content = "";
        assertEquals("", plain.toNoticeItemInfo().content);
        plain.content = null;
        assertNull(plain.toNoticeItemInfo().richDataList);

        NoticeItemEntity rich = new NoticeItemEntity();
        // Content that parses as an ops object becomes one RichData per op: text inserts carry
        // their attributes, and image and video inserts fill their own DataContent fields.
        rich.content = "{\"ops\":[{\"insert\":\"Hi\",\"attributes\":{\"bold\":true,\"indent\":2}},"
                + "{\"insert\":{\"image\":\"https://x/y.png\"}},{\"insert\":{\"video\":\"v.mp4\"}}]}";
        NoticeItemInfo info = rich.toNoticeItemInfo();
        assertEquals("Hi", info.richDataList.get(0).dataContent.content);
        assertTrue(info.richDataList.get(0).dataAttributes.bold);
        assertEquals(2, info.richDataList.get(0).dataAttributes.indent);
        assertEquals("https://x/y.png", info.richDataList.get(1).dataContent.image);
        // An op with no attributes leaves dataAttributes null.
        assertNull(info.richDataList.get(1).dataAttributes);
        assertEquals("v.mp4", info.richDataList.get(2).dataContent.video);
    }
}
