/*
 * Converts between Latin digits 0-9 and Persian digits, and formats amounts with grouping
 * separators. toPersianDigits maps Latin digits to Persian and keeps everything else. The three
 * reverse converters map Persian digits to Latin and differ in which other characters they keep.
 * formatAmount chains digitsOnly, DecimalFormat and toPersianDigits.
 */
package com.talrilor.ticket.Utils;

import java.text.DecimalFormat;

public class PersianNumberUtils {

    /**
     * Index i of each array holds the digit with value i, so a Persian char and a Latin char at
     * the same index stand for the same number.
     */
    private final static String persianDigits[] = {"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};
    private static final char[] persianDigitChars = new char[]{'۰', '۱', '۲', '۳', '۴', '۵', '۶', '۷', '۸', '۹'};
    private static final char[] latinDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    public static String toPersianDigits(String input) {
        String output = "";
        // Null and empty both give an empty string rather than an exception.
        if (input == null || input.isEmpty()) {
            return output;
        }
        for (int i = 0, length = input.length(); i < length; i++) {
            final char ch = input.charAt(i);
            if ('0' <= ch && ch <= '9') {
                // Turns the Latin digit into its value, which indexes persianDigits. For example,
                // '7' gives persianDigits[7].
                final int number = Integer.parseInt(String.valueOf(ch));
                output += persianDigits[number];
            } else {
                output += ch;
            }
        }
        return output;
    }

    // Keeps only digits, as Latin digits, and drops separators
    public static String toLatinNumber(final String persianNumber) {

        // A null argument throws NullPointerException here, unlike toPersianDigits.
        if(persianNumber.isEmpty()) {
            return "";
        }

        String latinNumber = "";
        final int length = persianNumber.length();
        for (int i = 0; i < length; i++) {
            final char ch = persianNumber.charAt(i);
            // Persian digits are tried first, then Latin ones. Any other character falls through
            // every branch and is dropped, so "۱,۲۰۰ T" becomes "1200".
            if (ch == persianDigitChars[0]) latinNumber += latinDigits[0];
            else if (ch == persianDigitChars[1]) latinNumber += latinDigits[1];
            else if (ch == persianDigitChars[2]) latinNumber += latinDigits[2];
            else if (ch == persianDigitChars[3]) latinNumber += latinDigits[3];
            else if (ch == persianDigitChars[4]) latinNumber += latinDigits[4];
            else if (ch == persianDigitChars[5]) latinNumber += latinDigits[5];
            else if (ch == persianDigitChars[6]) latinNumber += latinDigits[6];
            else if (ch == persianDigitChars[7]) latinNumber += latinDigits[7];
            else if (ch == persianDigitChars[8]) latinNumber += latinDigits[8];
            else if (ch == persianDigitChars[9]) latinNumber += latinDigits[9];
            else if (ch == latinDigits[0]) latinNumber += latinDigits[0];
            else if (ch == latinDigits[1]) latinNumber += latinDigits[1];
            else if (ch == latinDigits[2]) latinNumber += latinDigits[2];
            else if (ch == latinDigits[3]) latinNumber += latinDigits[3];
            else if (ch == latinDigits[4]) latinNumber += latinDigits[4];
            else if (ch == latinDigits[5]) latinNumber += latinDigits[5];
            else if (ch == latinDigits[6]) latinNumber += latinDigits[6];
            else if (ch == latinDigits[7]) latinNumber += latinDigits[7];
            else if (ch == latinDigits[8]) latinNumber += latinDigits[8];
            else if (ch == latinDigits[9]) latinNumber += latinDigits[9];

        }

        latinNumber = latinNumber.replace(",", "");
        latinNumber = latinNumber.replace(".", "");
        latinNumber = latinNumber.replace("،", "");
        return latinNumber;
    }

    // Converts Persian digits to Latin ones, keeps other characters, then drops separators
    public static String toLatinDigits(final String persianNumber) {

        // A null argument throws NullPointerException.
        if(persianNumber.isEmpty()) {
            return "";
        }

        String latinNumber = "";
        final int length = persianNumber.length();
        for (int i = 0; i < length; i++) {
            final char ch = persianNumber.charAt(i);
            if (ch == persianDigitChars[0]) latinNumber += latinDigits[0];
            else if (ch == persianDigitChars[1]) latinNumber += latinDigits[1];
            else if (ch == persianDigitChars[2]) latinNumber += latinDigits[2];
            else if (ch == persianDigitChars[3]) latinNumber += latinDigits[3];
            else if (ch == persianDigitChars[4]) latinNumber += latinDigits[4];
            else if (ch == persianDigitChars[5]) latinNumber += latinDigits[5];
            else if (ch == persianDigitChars[6]) latinNumber += latinDigits[6];
            else if (ch == persianDigitChars[7]) latinNumber += latinDigits[7];
            else if (ch == persianDigitChars[8]) latinNumber += latinDigits[8];
            else if (ch == persianDigitChars[9]) latinNumber += latinDigits[9];
            else {
                // Non-Persian characters, Latin digits included, are copied unchanged.
                latinNumber += ch;
            }
        }

        // Comma, period and Arabic comma are removed after the loop. So "۱۲.۵a" becomes "12.5a" in
        // the loop and then "125a", which means a decimal point is lost too.
        latinNumber = latinNumber.replace(",", "");
        latinNumber = latinNumber.replace(".", "");
        latinNumber = latinNumber.replace("،", "");
        return latinNumber;
    }

    // Keeps only digits, as Latin digits
    public static String digitsOnly(final String persianNumber) {

        // A null argument throws NullPointerException.
        if(persianNumber.isEmpty()) {
            return "";
        }

        String latinNumber = "";
        final int length = persianNumber.length();
        for (int i = 0; i < length; i++) {
            final char ch = persianNumber.charAt(i);
            // Each branch emits the Latin form of a Persian or Latin digit. Every other character
            // is skipped, so "۳/۴" gives "34".
            if (ch == persianDigitChars[0]) latinNumber += latinDigits[0];
            else if (ch == persianDigitChars[1]) latinNumber += latinDigits[1];
            else if (ch == persianDigitChars[2]) latinNumber += latinDigits[2];
            else if (ch == persianDigitChars[3]) latinNumber += latinDigits[3];
            else if (ch == persianDigitChars[4]) latinNumber += latinDigits[4];
            else if (ch == persianDigitChars[5]) latinNumber += latinDigits[5];
            else if (ch == persianDigitChars[6]) latinNumber += latinDigits[6];
            else if (ch == persianDigitChars[7]) latinNumber += latinDigits[7];
            else if (ch == persianDigitChars[8]) latinNumber += latinDigits[8];
            else if (ch == persianDigitChars[9]) latinNumber += latinDigits[9];
            else if (ch == latinDigits[0]) latinNumber += latinDigits[0];
            else if (ch == latinDigits[1]) latinNumber += latinDigits[1];
            else if (ch == latinDigits[2]) latinNumber += latinDigits[2];
            else if (ch == latinDigits[3]) latinNumber += latinDigits[3];
            else if (ch == latinDigits[4]) latinNumber += latinDigits[4];
            else if (ch == latinDigits[5]) latinNumber += latinDigits[5];
            else if (ch == latinDigits[6]) latinNumber += latinDigits[6];
            else if (ch == latinDigits[7]) latinNumber += latinDigits[7];
            else if (ch == latinDigits[8]) latinNumber += latinDigits[8];
            else if (ch == latinDigits[9]) latinNumber += latinDigits[9];
        }

        return latinNumber;
    }

    public static boolean isNumeric(String str) {
        // Java's \d matches only ASCII 0-9 here, so Persian digits fail. "12.5" matches, while
        // "12.", "-1" and "" do not. A null argument throws.
        if (str.matches("\\d+(?:\\.\\d+)?")) {
            return true;
        }
        else {
            return false;
        }
    }

    public static String formatAmount(String amount) {
        try {
            DecimalFormat fmt = new DecimalFormat("###,###,###,##0");
            // The input is stripped to digits, parsed, grouped and turned back into Persian
            // digits. "1234567" becomes "1,234,567" and then "۱,۲۳۴,۵۶۷", with the separator taken
            // from the default locale's symbols. A fraction is not kept: "12.5" becomes "125"
            // first. Input with no digits makes parseDouble throw, and the original string is
            // returned.
            amount = PersianNumberUtils.toPersianDigits(fmt.format(Double.parseDouble(PersianNumberUtils.digitsOnly(amount))));
        } catch (Exception e) {

        }
        return amount;
    }

    public static String formatAmountText(String amountString) {
        // A null argument becomes the text "null". That has no digits, so formatAmount returns
        // "null".
        return formatAmount(String.valueOf(amountString));
    }

}
