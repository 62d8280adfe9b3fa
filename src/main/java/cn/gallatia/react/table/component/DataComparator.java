/*
 * Orders table cells by their text according to one selected data type. The compare method
 * switches on the dataType field and hands both Items' text to a per-type routine. Numbers become
 * a double, with fixed high and low values for text that cannot be read and multipliers for the 万
 * and 亿 suffixes. Dates become a long built from their digit runs, and resolutions become two
 * integers split at '*'. Versions compare character by character, and text puts Han-led strings
 * after the rest, with pinyin ordering between Han characters. Set the type through setDataType,
 * or map a name with convertStringToDataType, before sorting; it defaults to NUMBER.
 */
package cn.gallatia.react.table.component;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance holds one data type, so a comparator shared between columns sorts with whichever
 * type was set last.
 */
public class DataComparator implements Comparator<Item> {

    public enum DataType {
        TEXT, NUMBER, VERSION, RESOLUTION, DATE
    }
    /**
     * Defaults to NUMBER, the same fallback convertStringToDataType uses for null or unknown
     * names.
     */
    private DataType dataType = DataType.NUMBER;

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public int compare(Item lhs, Item rhs) {
        int result = 0;
        // Every enum constant has a case, so result stays 0 only when the chosen routine itself
        // reports the two texts as equal.
        switch (dataType) {
            case NUMBER:
                result = compareNumber(lhs.text, rhs.text);
                break;
            case VERSION:
                result = compareVersion(lhs.text, rhs.text);
                break;
            case RESOLUTION:
                result = compareResolution(lhs.text, rhs.text);
                break;
            case TEXT:
                result = compareText(lhs.text, rhs.text);
                break;
            case DATE:
                result = compareDate(lhs.text, rhs.text);
                break;
        }

        return result;
    }

    /**
     * Both texts go through getNumberFromString, so unreadable cells sort as Integer.MAX_VALUE,
     * after ordinary numbers, and a lone '-' sorts as Integer.MIN_VALUE, before them.
     */
    private int compareNumber(String number1, String number2) {
        double num1 = getNumberFromString(number1);
        double num2 = getNumberFromString(number2);
        return Double.compare(num1, num2);
    }

    /**
     * Walks both strings to the first differing character and returns the difference of the two
     * char codes; for example '2.3.1' against '2.4.0' differs at index 2, giving '3' - '4' = -1.
     * Where a longer run of digits starts there, its number is the larger, so '10' comes after
     * '9'; a version that the other starts with comes first.
     */
    private int compareVersion(String ver1, String ver2) {
        int result = 0;
        char[] ver1Array = ver1.toCharArray();
        char[] ver2Array = ver2.toCharArray();
        for (int i = 0; i < ver1Array.length; i++) {
            if (ver2Array.length > i && (ver1Array[i] - ver2Array[i]) != 0) {
                result = (ver1Array[i] - ver2Array[i]);
                int end1 = i, end2 = i;
                while (end1 < ver1Array.length && Character.isDigit(ver1Array[end1])) {
                    end1++;
                }
                while (end2 < ver2Array.length && Character.isDigit(ver2Array[end2])) {
                    end2++;
                }
                if (end1 != end2) {
                    result = end1 - end2;
                }
                break;
            }
        }
        if (result == 0) {
            result = ver1Array.length - ver2Array.length;
        }
        return result;
    }

    /**
     * Text starting with a Han character sorts after text that does not, and empty text counts as
     * not. Two non-Han texts use the Chinese-locale Collator on the whole strings. Two Han-led
     * texts are walked one character at a time with compareChar until a pair differs; if none
     * does, the shorter comes first.
     */
    private int compareText(String text1, String text2) {
        int result = 0;
        boolean hanOfText1 = !text1.isEmpty() && isHan(text1.charAt(0));
        boolean hanOfText2 = !text2.isEmpty() && isHan(text2.charAt(0));

        if (hanOfText1 && (!hanOfText2)) {
            result = 1;
        } else if ((!hanOfText1) && hanOfText2) {
            result = -1;
        } else if (!hanOfText1) {
            result = Collator.getInstance(Locale.CHINA).compare(text1, text2);
        } else {
            char[] text1Array = text1.toCharArray();
            char[] text2Array = text2.toCharArray();
            for (int i = 0; i < text1Array.length; i++) {
                if (text2Array.length > i) {
                    result = compareChar(text1Array[i], text2Array[i]);
                    if (result != 0) {
                        break;
                    }
                }
            }
            if (result == 0) {
                result = text1Array.length - text2Array.length;
            }
        }

        return result;
    }

    /**
     * Matches a single character in the CJK range U+4E00 to U+9FA5; the pattern is compiled again
     * on every call.
     */
    private boolean isHan(char x) {
        String regex = "[\u4e00-\u9fa5]";
        return String.valueOf(x).matches(regex);
    }

    /**
     * Applies the same rule as compareText to single characters: a Han character sorts after a
     * non-Han one, two non-Han characters use the Collator, and two Han characters go by pinyin.
     */
    private int compareChar(char x, char y) {
        int result = 0;
        boolean hanOfText1 = isHan(x);
        boolean hanOfText2 = isHan(y);

        if (hanOfText1 && (!hanOfText2)) {
            result = 1;
        } else if ((!hanOfText1) && hanOfText2) {
            result = -1;
        } else if (!hanOfText1) {
            result = Collator.getInstance(Locale.CHINA).compare("" + x, "" + y);
        } else if (hanOfText1 && hanOfText2) {
            result = compareHanWithHan(x, y);
        }

        return result;
    }

    /**
     * Pinyin.toPinyin spells each character in Latin letters, so Han characters sort
     * alphabetically by reading rather than by code point.
     */
    private int compareHanWithHan(char x, char y) {
        String pinyin1 = Pinyin.toPinyin(x);
        String pinyin2 = Pinyin.toPinyin(y);
        return Collator.getInstance(Locale.CHINA).compare(pinyin1, pinyin2);
    }

    /**
     * Expects 'width*height'. Orders by the first number and then by the second; for example
     * '1280*720' against '1280*1024' gives 720 - 1024 = -304. A missing or unreadable number
     * counts as Integer.MAX_VALUE, so such cells sort after the rest.
     */
    private int compareResolution(String res1, String res2) {
        int result = 0;
        String[] res1Array = res1.split("\\*");
        String[] res2Array = res2.split("\\*");
        int res1Num = getResolutionPart(res1Array, 0);
        int res2Num = getResolutionPart(res2Array, 0);
        if (res1Num - res2Num != 0) {
            result = res1Num - res2Num;
        } else {
            result = getResolutionPart(res1Array, 1) - getResolutionPart(res2Array, 1);
        }

        return result;
    }

    private int getResolutionPart(String[] parts, int index) {
        try {
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Two empty texts compare equal; an empty date reads as 0 in getNumberFromDate, so it sorts
     * before every other date.
     */
    private int compareDate(String date1, String date2) {
        int result = 0;
        if (!TextUtils.isEmpty(date1) || !TextUtils.isEmpty(date2)) {
            long number1 = getNumberFromDate(date1);
            long number2 = getNumberFromDate(date2);
            if (number1 > number2) {
                result = 1;
            } else if (number1 < number2) {
                result = -1;
            }
        }

        return result;
    }

    /**
     * Splits the text into digit runs, moves the year run to the front and zero-pads one-digit
     * runs, then joins them. For example, '3月7日2021年' gives the runs 3, 7, 2021, which become
     * 2021, 7, 3 and then 20210703.
     */
    private long getNumberFromDate(String date) {
        long result = 0;
        if (!TextUtils.isEmpty(date)) {
            ArrayList<String> numbers = new ArrayList<>();
            StringBuilder oneNumber = new StringBuilder();

            for (char c : date.toCharArray()) {
                if (Character.isDigit(c)) {
                    oneNumber.append(c);
                } else {
                    if (oneNumber.length() > 0) {
                        numbers.add(oneNumber.toString());
                        oneNumber.delete(0, oneNumber.length());
                    }
                }
            }
            if (oneNumber.length() > 0) {
                numbers.add(oneNumber.toString());
            }

            if (numbers.size() > 0) {
                int yearIndex = -1;
                // If several runs have four digits, the last one wins; indexOf returns the
                // position of the first run with the same text.
                for (String str : numbers) {
                    if (str.length() == 4) {
                        yearIndex = numbers.indexOf(str);
                    }
                }

                if (yearIndex > 0) {
                    String temp = numbers.get(0);
                    numbers.set(0, numbers.get(yearIndex));
                    numbers.set(yearIndex, temp);
                }

                StringBuilder numberString = new StringBuilder();
                for (String str : numbers) {
                    if (str.length() < 2) {
                        numberString.append("0").append(str);
                    } else {
                        numberString.append(str);
                    }
                }
                result = Long.parseLong(numberString.toString());
            }

        }

        return result;
    }


    /**
     * Starts at Integer.MAX_VALUE, so every early return marks the cell as non-numeric. Text
     * containing '_' or '*', or more than one '.', also stays at that maximum.
     */
    private double getNumberFromString(String value) {
        double result = Integer.MAX_VALUE;
        if (value.equals("-")) {
            result = Integer.MIN_VALUE;
        } else
        if (value.contains("_") || value.contains("*")) {
            result = Integer.MAX_VALUE;
        } else if (value.indexOf(".") != value.lastIndexOf(".")) {
            result = Integer.MAX_VALUE;
        } else {
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher m = p.matcher(value);

            //中文字符太长
            if (m.find() && value.length() > 15) {
                return result;
            }

            // Text longer than 20 characters is treated as non-numeric, and so is text holding a
            // space together with Han characters or Latin letters.
            if (value.length() > 20) {
                return result;
            }

            if (value.contains(" ") && (m.find(0) || value.matches(".*[a-zA-Z].*"))) {
                return result;
            }

            String[] validNumberChar = {"-", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "."};
            List validNumberCharList = Arrays.asList(validNumberChar);
            int beginIndex = -1;
            int endIndex = -1;
            int totalLength = value.length();
            StringBuilder stringBuilder = new StringBuilder();
            // Gathers every run of characters from validNumberChar and joins the runs; for example
            // '约1,234元' gives the runs '1' and '234', so the parse sees 1234. A '-' counts only
            // where it opens the first run, as a sign, so '2021-03-07' still gives 20210307.
            for (int i = 0; i < totalLength; i++) {
                int charIndex = validNumberCharList.indexOf(value.substring(i, i + 1));
                if (charIndex > 0 || (charIndex == 0 && beginIndex < 0 && stringBuilder.length() == 0)) {
                    if (beginIndex < 0) {
                        beginIndex = i;
                    }
                } else {
                    if (beginIndex >= 0) {
                        endIndex = i;
                        stringBuilder.append(value, beginIndex, endIndex);
                        beginIndex = -1;
                    }
                }
            }
            if (beginIndex >= 0) {
                endIndex = totalLength;
                stringBuilder.append(value, beginIndex, endIndex);
            }

            // Runs without a digit, such as '.' or the '-' of '--', are no number.
            if (!stringBuilder.toString().matches(".*[0-9].*")) {
                return result;
            }

            result = Double.parseDouble(stringBuilder.toString());
            // endIndex marks the end of the last run, and the character after it is read as a
            // unit. For example '3.5万' parses to 3.5, then is multiplied to 35000; '亿' multiplies
            // by 100000000.
            if (endIndex > 0 && endIndex < totalLength) {
                String unit = value.substring(endIndex, endIndex + 1);
                if (unit.equals("万") || unit.equals("w")) {
                    result = result * 10000;
                } else if (unit.equals("亿")) {
                    result = result * 100000000;
                }
            }
        }



        return result;
    }


    /**
     * Matches the name without regard to case; null and unknown names, including 'number', fall
     * back to NUMBER.
     */
    public static DataType convertStringToDataType(String type) {
        DataType result = DataType.NUMBER;
        if (type != null) {
            switch (type.toLowerCase()) {
                case "text":
                    result = DataType.TEXT;
                    break;
                case "version":
                    result = DataType.VERSION;
                    break;
                case "resolution":
                    result = DataType.RESOLUTION;
                    break;
                case "date":
                    result = DataType.DATE;
                    break;
            }
        }

        return result;

    }


}
