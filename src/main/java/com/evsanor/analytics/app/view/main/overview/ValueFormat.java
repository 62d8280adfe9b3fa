package com.evsanor.analytics.app.view.main.overview;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Currency;
import java.util.Locale;

/**
 * Formats numbers for display in short unit form, grouping by 4 digits with 万/亿 for Chinese
 * locales and by 3 with k/m/b/t otherwise; parsing is not supported.
 */
public class ValueFormat extends NumberFormat {
    private String[] unitSuffixes;
    private DecimalFormat scientificFormat;
    private DecimalFormat integerFormat = new DecimalFormat("#");
    private int groupDigits;
    private String currencyPrefix;

    public ValueFormat() {
        this(Locale.CHINA);
    }

    /**
     * The pattern's integer digit count matches groupDigits, so the exponent is always a multiple
     * of the group size and, up to the last unit, indexes straight into unitSuffixes.
     */
    public ValueFormat(Locale locale) {
        if ("zh".equals(locale.getLanguage())) {
            scientificFormat = new DecimalFormat("####E00");
            groupDigits = 4;
            unitSuffixes = new String[]{"", "万", "亿"};
        } else {
            scientificFormat = new DecimalFormat("###E00");
            groupDigits = 3;
            unitSuffixes = new String[]{"", "k", "m", "b", "t"};
        }
    }

    @Override
    public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition) {
        // The prefix goes before the scaled value, so a currency prefix reads like "￥1.2万".
        if (currencyPrefix != null)
            result.append(currencyPrefix);
        return result.append(makePretty(number));
    }

    @Override
    public StringBuffer format(long number, StringBuffer result, FieldPosition fieldPosition) {
        return format((double) number, result, fieldPosition);
    }

    @Override
    public Number parse(String s, ParsePosition parsePosition) {
        return null;
    }

    @Override
    public void setCurrency(Currency currency) {
        // Any non-null currency gives the same yuan sign; the currency code is not consulted.
        currencyPrefix = (currency == null ? null : "￥" );
    }

    public void setCurrency(String currency) {
        // An empty string clears the prefix just like null.
        currencyPrefix = (currency == null || currency.equals("") ? null : currency );
    }

    public String makePretty(double number) {
        String scientific = scientificFormat.format(number);
        // the exponent follows the "E", e.g. "1234E04" gives 4; below 1 it is negative, and such a
        // number takes no unit
        int exponent = Math.max(0, Integer.parseInt(scientific.substring(scientific.indexOf('E') + 1)));
        // past the last unit the value is counted in the last unit, e.g. "15000亿"
        int suffixPos = Math.min(exponent, (unitSuffixes.length - 1) * groupDigits);
        // Strips the "E" and the exponent, leaving the mantissa, e.g. "1234E04" gives "1234".
        String integral = scientific.substring(0, scientific.indexOf('E'));
        double scaled = suffixPos == 0 ? number : Double.valueOf(integral) * Math.pow(10, exponent - suffixPos);
        BigDecimal bigDecimal = new BigDecimal(scaled);
        // Rounding to one decimal here is what the shortening loop below later trims.
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);

        String value;
        // Below the first group no unit applies, so the locale number format adds grouping
        // separators and caps the fraction at one digit.
        if((suffixPos / groupDigits) == 0){
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            value = nf.format(bigDecimal.doubleValue()) + unitSuffixes[suffixPos / groupDigits];
        }else{
            value = bigDecimal.toPlainString() + unitSuffixes[suffixPos / groupDigits];
        }

        // Shortens the fraction until the text fits five characters and carries no bare ".0" or
        // dangling "." in front of a unit, e.g. "12.3万" stays while "5.0k" becomes "5k"; whole
        // digits stay, so "-5,000" and "15000亿" keep theirs.
        while (value.length() > 5 && value.contains(".") ||
                value.matches("-?[0-9,]+\\.0?[0A-Za-z]") ||
                value.matches("-?[0-9,]+\\.0?[\\u4e00-\\u9fa5]")) {
            if(value.matches("-?[0-9,]+\\.[0-9]")){       // no unit: drop the decimal part
                value = value.substring(0, value.length() - 2);
                continue;
            }

            // drop the character in front of the unit
            value = value.substring(0, value.length() - 2) + value.substring(value.length() - 1);
        }

        return value;
    }
}
