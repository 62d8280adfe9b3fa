/*
 * Adapts a two-dimensional Item array to a fixed-header table. Row 0 of the array is the header
 * and column 0 the fixed first column, so adapter coordinates are the array indices minus one, and
 * -1 means a header. getView builds or reuses TextViews, styles them by position and can stack a
 * compared value under each cell. It also wires click, long-click, touch and key listeners that
 * share one PopupWindow. Header clicks either reorder data and comparedData together in sortData
 * or go to the OnItemClickListener, and appended chunks are buffered until complete, then spliced
 * in before the last row.
 */
package cn.gallatia.react.table.component;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.ReadableArray;
import com.inqbarna.tablefixheaders.R;
import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

class TableAdapter extends BaseTableAdapter {

    /**
     * Both arrays share one shape: index 0 is the header row, then body rows, and the last row is
     * a total row unless useLastRowData is set. sortData permutes comparedData with data, so row r
     * of each stays paired.
     */
    private Item[][] data, comparedData;
    /**
     * Staging buffers for one append series, sized appendDataLength and filled at offset
     * hasReceivedAppendLength; they are null between series.
     */
    private Item[][] appendData, appendCompareData;


    /**
     * Per-column minimum widths in dp, indexed by array column so entry 0 is the fixed column;
     * null makes every column use width.
     */
    private int[] widths;

    /**
     * Adapter column that shows the sort arrow, -1 being the fixed column; -2 matches no column,
     * so no arrow is drawn.
     */
    public int sortColumn = -2;
    private int lastSortColumn = -2;
    public boolean sortWithdesc = true;
    /**
     * firstSortFinish false means getView still owes the default sort; sortedFromData makes header
     * clicks go to the listener instead of sorting locally.
     */
    private boolean firstSortFinish = true, supportSort = true, sortedFromData = false;
    /**
     * When false, the last data row is a total: it is drawn bold and kept out of sorting.
     */
    private boolean useLastRowData = false;
    /**
     * appendDataLength is the expected row count of a series, hasReceivedAppendLength the rows
     * buffered so far.
     */
    private int appendDataLength = 0,hasReceivedAppendLength=0;
    /**
     * Array column index for the deferred default sort, so 1 is the first scrolling column; below
     * 0 turns it off.
     */
    private int defaultSortColumnIndex = -2;
    private final float density;
    private TextPaint measurePaint;
    private int width;
    private int height;
    /**
     * One popup reused for every long press; the touch and key listeners close it.
     */
    private PopupWindow popupWindow;
    private MyLongClickListener myLongClickListener;
    private MyKeyListener myKeyListener;
    private OnItemClickListener onItemClickListener;
    private ArrayList unSortIndexList;
    private DataComparator dataComparator;
    /**
     * Comparator type per array column for sortData; columns past its end sort as NUMBER.
     */
    private DataComparator.DataType[] dataTypes;
    /**
     * Any value other than "date" keeps the compared line out of the fixed column.
     */
    private String dataKey;
    private String language;
    private NetWorkUtil netWorkUtil;


    /**
     * Defaults are a 100 dp minimum cell width and a 36 dp row height, rounded to pixels; at
     * density 2.75 they become 275 px and 99 px.
     */
    public TableAdapter(Context context){

        this.density = context.getResources().getDisplayMetrics().density;
        this.width = Math.round(100 * density);
        this.height = Math.round(36 * density);
        this.dataComparator = new DataComparator();
        this.netWorkUtil = new NetWorkUtil(context);
    }

    public void setWidth(int width) {
        // A uniform minimum width in dp; clearing widths makes getWidth use it for every column.
        this.width= Math.round(width * density);
        this.widths = null;

    }

    public void setWidth(int[] widths){

        // Columns that widths does not cover fall back to 100 dp.
        this.width= Math.round(100 * density);//set default cell width;
        this.widths= widths;

    }

    public void setData(Item[][] data) {

        // Setting sortColumn to -2 removes the header arrow, and the pending append buffers are
        // dropped with the old rows. This method requests no redraw itself.
        sortColumn = -2;
        this.data = data;
        this.appendData = null;
        this.appendCompareData = null;
        this.hasReceivedAppendLength = 0;

    }
    public void setComparedData(Item[][] comparedData) {

        this.comparedData = comparedData;
    }

    /**
     * Adds one to both coordinates, so (-1,-1) is the corner cell data[0][0]. Missing rows or
     * cells give null, which getView replaces with an empty Item.
     */
    public Item getItem(int row, int column) {
            if (data != null && row +1< data.length) {
                Item[] cells = data[row+1];
                if (cells != null && column +1< cells.length) {
                    return cells[column+1];
                }
            }



        return null;
    }
    /**
     * Uses the same shifted mapping into comparedData.
     */
    public Item getComparedItem(int row, int column) {

        if (comparedData != null&&row +1< comparedData.length) {
            Item[] cells = comparedData[row+1];
            if (cells != null && column+1 < cells.length ) {
                return cells[column+1];
            }
        }

        return null;

    }

    @Override
    public int getRowCount() {
        // Row 0 is the header and is not counted; a null or empty array gives 0.
        return data != null && data.length > 0 ? data.length - 1 : 0;
    }

    @Override
    public int getColumnCount() {

        // The count comes from the header row alone, minus the fixed column.
        return data != null && data.length > 0 && data[0] != null&&data[0].length>0 ? data[0].length - 1 : 0;
    }

    @Override
    public View getView(final int row, final int column, View convertView, ViewGroup parent) {

        // The deferred default sort runs once, in the order set by setDefaultSortOrder, on the
        // first cell request after new or appended data. firstSortFinish stays false during the
        // call, so sortData skips its own notifyDataSetChanged and does not recurse into a second
        // layout pass. The flag is then set.
        if(defaultSortRuns()&&!firstSortFinish){
            // defaultSortColumnIndex is an array index, so the arrow column is one less: index 2
            // sorts data[*][2] and marks adapter column 1.
            sortColumn = defaultSortColumnIndex - 1;
            sortData(defaultSortColumnIndex,sortWithdesc);
            firstSortFinish = true;
        }

        Context context = parent.getContext();
        final float density = context.getResources().getDisplayMetrics().density;
        TextView textView;
        // A reused view keeps its old padding, gravity, drawables and typeface, which is why each
        // of them is set again below on every call.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Adapter columns run from -1 to data[0].length-2. With 5 header cells, columns 0 to 2 are
        // flush right with no padding, column 3 gets 15 dp of right padding, and column -1 is
        // left-aligned with 15 dp of left padding.
        if (column > -1 && column < data[0].length -2 ) {
            textView.setPadding(0, 0, 0, 0);
            textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }else if (column == data[0].length -2) {
            textView.setPadding(0, 0, (int)(15*density), 0);
            textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        } else {
            textView.setPadding((int)(15*density), 0, 0, 0);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }

        // The tags hold array indices, one more than the adapter ones; MyLongClickListener reads
        // them back, so header cells carry row 0 and fixed-column cells column 0.
        textView.setTag(R.id.tag_item_column, column + 1);
        textView.setTag(R.id.tag_item_row, row + 1);
        Item item = getItem(row, column);
        if (item == null)
            item = new Item();
        final Item finalItem = item;
        // A non-zero item colour wins. Otherwise body rows alternate white and light grey by even
        // and odd row, and header cells get a darker grey.
        if (item.backgroundColor != 0) {
            textView.setBackgroundColor(item.backgroundColor);
        } else if(row>-1){
            // set background color
            if(row%2 == 0){
                textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }else {
                textView.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }
        }else{
            textView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
        if(row<0){
            textView.setTextColor(Color.parseColor("#333333"));
        }else {
            textView.setTextColor(item.textColor);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        // With compared data, a body cell shows two lines: its own value, then the compared value
        // in grey. The fixed column shows only its own text when dataKey is set and is not "date".
        if(comparedData!=null&&row >=0){
            Item comparedItem = getComparedItem(row,column);
            if(comparedItem!= null){
                if(column<0&&dataKey!=null&&!dataKey.equals("date")){
                    textView.setText(item.text);
                }else{
                    // The fixed column reserves 22 dp of its width and other columns 5 dp.
                    // Fixed-column text is cut to fit with a trailing "..", while other columns
                    // keep only their first line.
                    int maxWidth = (int)(getWidth(column) - ((column<0)?(22*density):(5*density)));
                    String text = (column<0)?(autoSplitText(item.text,maxWidth,textView)):(getSingleLineText(item.text));
                    String comparedText = (column<0)?(autoSplitText(comparedItem.text,maxWidth,textView)):(getSingleLineText(comparedItem.text));
                    SpannableString ss = new SpannableString(text + "\n" + comparedText);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#999999"));
                    // The grey span starts after the newline; for "12" and "10" it covers indices
                    // 3 to 5, which is the compared text.
                    ss.setSpan(span,text.length()+1,text.length()+comparedText.length()+1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(ss);
                }
            }
        }else{
            textView.setText(item.text);
        }

        if(row < 0){ // 标题行
            // The arrow points down for descending and up for ascending, and sits as the right
            // compound drawable.
            if (column == sortColumn) {
                int rId;
                rId = R.drawable.ic_sey_bottomtriangles;
                if (!sortWithdesc) {
                    rId = R.drawable.ic_sey_toptriangles;
                }
                Drawable drawable = context.getResources().getDrawable(rId);
                textView.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable, null);
                if (column < 0) {
                    // For the fixed column, the arrow bounds shift by the gap between header text
                    // width and column width divided by 1.5, which is negative when the text is
                    // narrower. measurePaint is created in getWidth, so getWidth must have run
                    // before this point.
                    int tw = (int)((measurePaint.measureText(item.text) - getWidth(column))/1.5);
                    drawable.setBounds((int)(tw + 10 * density), 0, (int)(tw + 25*density),(int)(24*density));
                }
            } else {
                // Both calls clear any arrow left on a reused view.
                textView.setCompoundDrawables(null,null,null,null);
                textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }else{ // 非标题行
            if( column < 0 && item.iconUri != null && item.iconUri.length() > 0){ // 第一列添加图标

                // The row icon is loaded by NetWorkUtil into this TextView at a 15 dp size.
                netWorkUtil.getImage(item.iconUri,textView,null,null,(int)(15*density));
            }else{
                textView.setCompoundDrawables(null,null,null,null);
                textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }
        // Unless useLastRowData is set, the last body row is the total row and is drawn bold.
        if(row == getRowCount()-1 && !useLastRowData) {
            textView.setTypeface(null, Typeface.BOLD);//set bold when use total data
        }else{
            textView.setTypeface(null,Typeface.NORMAL);
        }
        final TextView finalTextView = textView;

        // Long-click and key listeners are attached in a posted runnable. Each is a single shared
        // instance, created on first use.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (myLongClickListener == null) {
                    myLongClickListener = new MyLongClickListener();
                }
                finalTextView.setOnLongClickListener(myLongClickListener);
                if (myKeyListener == null) {
                    myKeyListener = new MyKeyListener();
                }
                finalTextView.setOnKeyListener(myKeyListener);
            }
        });

        // One shared touch listener closes the copy popup on any touch-down and returns false, so
        // the cell's click or long click still fires.
        if (onTouchListener == null) {
            onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // 如果浮动菜单不为空，且已经处于显示状态，则隐藏菜单
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    return false;
                }
            };
        }
        textView.setOnTouchListener(onTouchListener);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if(row<0){

                    if(supportSort){

                        // Clicking the sorted column again flips the direction. A new column
                        // starts descending and keeps the previous column in lastSortColumn.
                        if(sortColumn == column){
                            sortWithdesc = sortWithdesc?false:true;

                        }else{

                            lastSortColumn = sortColumn;
                            sortColumn = column;
                            sortWithdesc = true;
                        }

                        // The local sort takes the array column. With sortedFromData, the adapter
                        // reorders nothing: the listener gets the header item after sortColumn and
                        // sortWithdesc are updated.
                        if(!sortedFromData){
                            sortData(column+1,sortWithdesc);
                        }else{
                            if (onItemClickListener != null) {

                                onItemClickListener.onItemClick(v, finalItem, column, row,false);
                            }
                        }

                    }
                }else{
                    if (onItemClickListener != null) {

                        onItemClickListener.onItemClick(v, finalItem, column, row,false);
                    }
                }

            }
        });

        return textView;
    }

    @Override
    public int getWidth(int column) {
        int result = 0;
        // measurePaint is created here on first use and also used by getView for the header arrow.
        if(this.measurePaint == null){
            this.measurePaint = new TextPaint();
            this.measurePaint.setTextSize(13*density);
        }
        if(getRowCount()!=0&&getColumnCount()!=0){
            result = (int)(measurePaint.measureText(data[0][column + 1].text) + 15*density+15*density+2*density);
            int minWidth = width;
            // widths is indexed by array column, so widths[0] applies to the fixed column.
            if(widths!=null&&column+1<widths.length){
                minWidth = Math.round(widths[column+1]*density);
            }
            if(result<=minWidth){
                result = minWidth;
            }
            if(column == -1){
                result += 15*density;
            }

        }
        return result;
    }

    @Override
    public int getHeight(int row) {
        // Every row, the header included, has the same height.
        return height;
    }

    @Override
    public int getItemViewType(int row, int column) {
        // Every cell is a TextView, so a single view type lets any view be recycled for any cell.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void setAppendData(ReadableArray appendData) {
        Log.d("tttt"," address start = "+new Date().getTime());
        boolean hasCompareData = false;
        if(comparedData!=null&&comparedData.length>0){
            hasCompareData = true;
        }
        // setData and a finished merge clear the buffers and the counter, so each series starts a
        // fresh buffer.
        if(this.appendData == null){
            // The buffer is sized when a series starts, so setAppendDataLength must come before
            // the first chunk. Chunks are then written back to back at hasReceivedAppendLength.
            this.appendData = new Item[this.appendDataLength][];
            if(hasCompareData) {
                this.appendCompareData = new Item[this.appendDataLength][];
            }
        }
        if(appendData!=null){
            Item[][] tempAppendData = DataMapper.map(appendData.getArray(0));
            Item[][] tempAppendCompareData = null;
            if(hasCompareData) {
                tempAppendCompareData = DataMapper.map(appendData.getArray(1));
            }
            Log.d("tttt"," address MAP TIME = "+new Date().getTime());
            if(tempAppendData!=null&&tempAppendData.length>0){
                for(int i=0;i<tempAppendData.length;i++) {
                    this.appendData[hasReceivedAppendLength+i] = tempAppendData[i];
                    if(hasCompareData) {
                        this.appendCompareData[hasReceivedAppendLength+i] = tempAppendCompareData[i];
                    }
                }
                Log.d("tttt"," address COPY TIME = "+new Date().getTime());
                hasReceivedAppendLength+=tempAppendData.length;
                // The merge happens only once the whole series has arrived.
                if(hasReceivedAppendLength == appendDataLength) {
                    Log.d("tttt"," address FINISH = "+new Date().getTime());
                    // The old last row is held back and rewritten at the end, so the total row
                    // stays last. With 4 rows (header, 2 body rows, total) and 3 appended,
                    // tempData has 7 rows: 0 to 2 are copied, 3 to 5 come from the buffer at i -
                    // 3, and 6 is the old total.
                    Item[] lastRowData = data[data.length-1];
                    Item[][] tempData = new Item[data.length+appendDataLength][];
                    for (int i = 0; i < tempData.length-1; i++) {
                        if(i<data.length-1){
                            tempData[i] = data[i];
                        }else {
                            tempData[i] = this.appendData[i - data.length + 1];
                        }
                    }
                    tempData[tempData.length-1] = lastRowData;
                    data = tempData;
                    if(hasCompareData) {
                        // comparedData is spliced the same way, so its rows stay aligned with
                        // data.
                        Item[] lastRowCompareData = comparedData[comparedData.length-1];
                        Item[][] tempCompareData = new Item[comparedData.length+appendDataLength][];
                        for (int i = 0; i < tempCompareData.length-1; i++) {
                            if(i<comparedData.length-1){
                                tempCompareData[i] = comparedData[i];
                            }else {
                                tempCompareData[i] = this.appendCompareData[i - comparedData.length + 1];
                            }
                        }
                        tempCompareData[tempCompareData.length-1] = lastRowCompareData;
                        comparedData = tempCompareData;
                    }
                    // This makes the next getView re-apply the default sort over the merged rows,
                    // where there is one; without it sortData must keep redrawing.
                    firstSortFinish = !defaultSortRuns();
                    hasReceivedAppendLength = 0;
                    this.appendData = null;
                    this.appendCompareData = null;
                    notifyDataSetChanged();
                }
            }
        }
        Log.d("tttt"," address end = "+new Date().getTime());
    }

    /**
     * Expected row total of the next append series, read when its buffer is created.
     */
    public void setAppendDataLength(int length){
        this.appendDataLength = length;
    }

    /**
     * sortColumn is an array column index here. The body items of that column are sorted with a
     * DataComparator typed from dataTypes[sortColumn], or NUMBER, and then reversed for descending
     * order. Each sorted item is then found in the unsorted list to recover its original row.
     */
    private void sortData(int sortColumn,boolean withdesc){
        Log.d("tableSet","=========sortData=========");
        if(data!=null) {
            int len = 0;
            // len is an exclusive bound: without useLastRowData, the total row at data.length-1
            // keeps its place.
            if (useLastRowData) {
                len = data.length;
            } else {
                len = data.length - 1;
            }

            ArrayList<Item> dataList = new ArrayList<Item>();
            ArrayList<Item> unSortDataList = new ArrayList<Item>();

            for (int i = 1; i < len; i++) {
                // The two lists hold the same items: dataList gets sorted, and unSortDataList
                // keeps the original order for the index lookup.
                dataList.add(data[i][sortColumn]);
                unSortDataList.add(data[i][sortColumn]);
            }

            if(dataTypes!=null&&dataTypes.length!=0&&dataTypes.length>sortColumn) {
                this.dataComparator.setDataType(dataTypes[sortColumn]);
            }else{
                this.dataComparator.setDataType(DataComparator.DataType.NUMBER);
            }

            Collections.sort(dataList,dataComparator);
            if(withdesc) {
                Collections.reverse(dataList);
            }

            int dLength = dataList.size();

            ArrayList<Integer> indexList = new ArrayList<Integer>();
            for(int i=0;i<dLength;i++) {
                // indexOf gives each sorted item's position in the original order, counted from
                // row 1.
                indexList.add(unSortDataList.indexOf(dataList.get(i)));
            }

            // A shallow copy of the row references lets rows be moved without losing any;
            // indexList [2,0,1] puts old rows 3, 1 and 2 into rows 1, 2 and 3.
            Item[][] tempData = Arrays.copyOf(data,data.length);

            for(int i=0;i<dLength;i++){

                data[i+1] = tempData[indexList.get(i)+1];

            }

            if(comparedData!=null&&comparedData.length>0) {
                Item[][] tempComparedData = Arrays.copyOf(comparedData, comparedData.length);
                for (int i = 0; i < dLength; i++) {
                    // The same permutation is applied to comparedData.
                    comparedData[i + 1] = tempComparedData[indexList.get(i) + 1];
                }
            }
            // For a header click, firstSortFinish is true, so the table redraws at once.
            if(firstSortFinish) {
                notifyDataSetChanged();
            }
        }

    }

    /** Whether getView applies the default sort while firstSortFinish is false. */
    private boolean defaultSortRuns(){
        return supportSort&&defaultSortColumnIndex>-1&&!sortedFromData;
    }

    public void setSupportSort(boolean supportSort){
        this.supportSort = supportSort;
    }

    /**
     * Sets the direction for the deferred default sort and for the first arrow.
     */
    public void setDefaultSortOrder(boolean isDesc){
        this.sortWithdesc = isDesc;
    }

    /**
     * This changes which row is bold and whether the last row joins later sorts, so the table
     * redraws.
     */
    public void setUseLastRowData(boolean useLastRowData) {
        this.useLastRowData = useLastRowData;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }
    /**
     * Header cells (array row 0) pass the long press to the listener with useLongClick true, in
     * adapter coordinates. Body cells open a popup with the cell text and a copy button.
     */
    private class MyLongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            final String  text= ((TextView)v).getText().toString();
            int row= (Integer) v.getTag(R.id.tag_item_row);
            int column= (Integer) v.getTag(R.id.tag_item_column);
            if(row == 0){
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v,getItem(row-1,column-1) ,column-1, row-1,true);
                }
            }else{
                String tvString = text;
                if(comparedData!=null&&comparedData.length>0){
                    // With compared data the view holds two lines, so the popup shows the item's
                    // own text from data instead.
                    tvString = data[row][column].text;
                }
                if(popupWindow == null){
                    popupWindow= new PopupWindow(v.getContext());
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                final Context context= v.getContext();
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                final TextView tv= new TextView(v.getContext());//计算TextView宽高
                tv.setText(tvString);
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(12);
                tv.setMaxEms(20);
                tv.setMaxLines(2);
                int width=0,height=0;
                Rect mr = new Rect();
                String mText = tvString;
                int measureNum =0,heightPixel=1;
                // Width is measured from at most the first 15 characters, and longer text gets two
                // lines.
                if(mText.length()>15){
                    measureNum = 15;
                }else{
                    measureNum = mText.length();
                }
                if (mText.length()>15) {
                    heightPixel=2;
                } else {
                    heightPixel=1;
                }
                tv.getPaint().getTextBounds(mText, 0, measureNum, mr);
                width = mr.right - mr.left;
                height = (mr.bottom - mr.top)*heightPixel;
                // Text longer than 15 characters whose first 15 fit in 200 dp is measured in full.
                // Over 200 dp it is capped at 200 dp on two lines; otherwise it fits one line at
                // its full width.
                if(mText.length()>15&&width<200*density){
                    tv.getPaint().getTextBounds(mText, 0, mText.length(), mr);
                    if(mr.right - mr.left>200*density){
                        width = (int)(200*density);
                        heightPixel = 2;
                        height = (mr.bottom - mr.top)*heightPixel;
                    }else{
                        heightPixel = 1;
                        width = mr.right - mr.left;
                        height = (mr.bottom - mr.top)*heightPixel;
                    }
                }
                tv.setLineSpacing(3.5f, 1);
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                // popWidth adds 25 dp; the height adds 36 dp for two lines or 34 dp for one.
                final int popWidth = width + dpTopx(25);
                final int popHeigth =  height + (heightPixel>1?dpTopx(36):dpTopx(34));
                int backgroundDrawable = R.drawable.show_text_background;
                int location[] = new int[2];
                v.getLocationOnScreen(location);
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // screenRight is the centre of a popup pinned to the right edge. A cell centre
                // within 120 px of it selects the middle background, further left keeps the
                // default, and further right selects the right variant. With a 1080 px screen and
                // popWidth 400, screenRight is 880, so a cell centred at 800 (80 apart) gets the
                // middle one.
                if (location[0]+popWidth>screenWidth) {//超出屏幕
                    int screenRight = screenWidth - popWidth + popWidth/2;
                    int targetCenter = location[0] + v.getWidth()/2;
                    if(Math.abs(screenRight-targetCenter)<120){
                        backgroundDrawable = R.drawable.show_text_background_middle;
                    }else{
                        if( (screenRight-targetCenter) >120){
                            backgroundDrawable = R.drawable.show_text_background;
                        }else{
                            backgroundDrawable = R.drawable.show_text_background_right;
                        }
                    }
                }
                int offsetX = 0;
                // For scrolling columns, a cell whose screen x is less than the fixed column width
                // shifts the popup right by the difference; x 100 against a 230 px first column
                // gives offsetX 130.
                if((Integer) v.getTag(R.id.tag_item_column) != 0){
                    int firstBlockWidth = getWidth(-1);
                    if(location[0]<firstBlockWidth){
                        offsetX = firstBlockWidth - location[0];
                    }
                }
                tv.setPadding(dpTopx(5),0,dpTopx(2),0);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                linearLayout.setBackgroundResource(backgroundDrawable);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                // The text area takes the measured width plus 15 dp, then comes a grey divider one
                // density wide and as tall as the text, then the copy label filling the rest.
                linearLayout.addView(tv, new LinearLayout.LayoutParams(dpTopx(15)+width,ViewGroup.LayoutParams.MATCH_PARENT));
                View v1 = new View(context);
                v1.setBackgroundColor(Color.GRAY);
                linearLayout.addView(v1,new LinearLayout.LayoutParams((int)(density),height));
                TextView tv2= new TextView(context);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
                tv2.setText(LocalLanguageMap.getLocalString(language,"copy"));
                tv2.setTextColor(Color.WHITE);
                // Copy uses the item's raw text, not the two-line compared display.
                final String finalTvString = data[row][column].text;
                tv2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", finalTvString);
                        cm.setPrimaryClip(mClipData);
                        popupWindow.dismiss();
                        Toast.makeText(tv2.getContext().getApplicationContext(), LocalLanguageMap.getLocalString(language,"copySuccess"), Toast.LENGTH_SHORT).show();

                    }
                });
                tv2.setGravity(Gravity.CENTER);
                linearLayout.addView(tv2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The window gets 50 dp extra for the divider and the copy label.
                popupWindow.setWidth((int) (popWidth + 50*density));
                popupWindow.setHeight(popHeigth);
                popupWindow.setContentView(linearLayout);
                // showAsDropDown places the window below the cell, so subtracting the popup and
                // cell heights lifts it above the cell, overlapping it by 10 px.
                popupWindow.showAsDropDown(v, offsetX, -popHeigth-v.getHeight()+10);
                // Focusing the cell lets MyKeyListener receive the back key while the popup is
                // open.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                v.requestFocus();
            }

            // Returning true consumes the long press, so no click follows it.
            return true;
        }


    }

    /**
     * Back closes an open popup; returning false lets the key event go on to other handlers.
     */
    private class MyKeyListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (KeyEvent.KEYCODE_BACK ==event.getKeyCode()
                    && popupWindow != null&&popupWindow.isShowing()) {

                popupWindow.dismiss();
            }
            return false;
        }

    }


    /**
     * col and row are adapter coordinates, -1 for the header row and fixed column; useLongClick is
     * true only for header long presses.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Item item, int col, int row,boolean useLongClick);
    }

    private View.OnTouchListener onTouchListener;

    /**
     * Truncates toward zero, so 15 dp at density 2.75 is 41 px.
     */
    private int dpTopx(float dpValue){
        return (int) (dpValue*density);
    }

    /**
     * A value of 0 or more schedules the default sort for the next getView and sets the arrow
     * column; a negative value changes neither.
     */
    public void setDefaultSortColumnIndex(int defaultSortColumnIndex) {
        this.defaultSortColumnIndex = defaultSortColumnIndex;
        if((defaultSortColumnIndex - 1) > -2 ){
            this.firstSortFinish = false;
            this.sortColumn = defaultSortColumnIndex - 1;
        }

    }

    public void setDataTypes(DataComparator.DataType[] dataTypes) {
        this.dataTypes = dataTypes;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * When true, header clicks only update the arrow state and call the listener, and
     * defaultSortRuns is false.
     */
    public void setSortedFromData(boolean sortedFromData) {
        this.sortedFromData = sortedFromData;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Adds characters while their summed widths fit maxWidth; at the first overflow, the last kept
     * character becomes "..". With 12 px characters and maxWidth 100, eight fit (96 px), the ninth
     * overflows, and the result is seven characters plus "..". An empty string gives "".
     */
    private String autoSplitText(String str,int maxWidth,TextView tv){
        final Paint tvPaint = tv.getPaint();
        final StringBuilder sbNewText = new StringBuilder();
        float lineWidth = 0;
        int cnt = 0;
        while (cnt != str.length()){
            final char ch = str.charAt(cnt);
            final float ft = tvPaint.measureText(String.valueOf(ch));
            lineWidth += ft;
            if (lineWidth <= maxWidth){

                sbNewText.append(ch);
                cnt++;
            }
            else{
                final int length = sbNewText.length();
                if (length > 0){
                    sbNewText.deleteCharAt(length - 1);
                    sbNewText.append("..");
                }
                break;
            }
        }
        return sbNewText.toString();
    }

    /**
     * Returns text up to its first newline, the whole text when it has none, and "" for null.
     */
    private String getSingleLineText(String text){
        String result = text;
        if(text == null){
            result = "";
        }else{
            int index = text.indexOf("\n");
            if(index>-1){
                result = text.substring(0,index);
            }
        }
        return result;
    }

}
