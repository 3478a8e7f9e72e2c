/*
 * Works on HTML-like text with regular expressions. It strips tags, collects img src values, swaps
 * img tags for new ones that point at given paths, joins paths into one string, splits text into
 * lines and checks email format. solveImagePaths and solveContentLocalPathsToInternetPaths use the
 * same img pattern, so the n-th path the first returns matches the n-th tag the second replaces.
 */
package com.selvavex.hfjrzfjsbq.utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputFormatSolveUtil {
    /**
     * Removes every run from '<' to the next '>', e.g. "<p>Hi <b>there</b></p>" becomes "Hi
     * there"; entities such as &amp; are left as they are.
     */
    public static String solveHtml(String expression){
        if(expression!=null){
            Pattern pattern=Pattern.compile("<[^>]*>");
            Matcher matcher=pattern.matcher(expression);
            //清除所有匹配到的
            return matcher.replaceAll("");
        }
        return null;
    }

    public static List<String> solveImagePaths(String expression){//网络、内存路径获取
        if(expression!=null){
            List<String> imagePaths=new ArrayList<>();
            // Only double-quoted src values match: <img width="100" src="a.png"> yields a.png,
            // while src='a.png' yields nothing.
            Pattern pattern=Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");
            Matcher matcher=pattern.matcher(expression);
            while(matcher.find()){
                imagePaths.add(matcher.group(1));
            }
            return imagePaths;
        }
        return null;
    }

    /**
     * Each img tag, in order, is replaced by a new tag that has the next path, alt set to the
     * current time in milliseconds and width 100. Extra paths are ignored, and fewer paths than
     * tags makes htmlLabels.get throw IndexOutOfBoundsException.
     */
    public static String solveContentLocalPathsToInternetPaths(String expression,List<String> internetPaths){
        if(expression!=null&&internetPaths!=null){
            List<String> htmlLabels=new ArrayList<>();
            for (String path:internetPaths){
                StringBuffer newHtml=new StringBuffer();
                newHtml.append("<img src=\"")
                        .append(path)
                        .append("\" alt=\"")
                        .append(new Date().getTime())
                        .append("\" width=\"100\">");
                htmlLabels.add(newHtml.toString());
            }

            Pattern pattern=Pattern.compile("<img[^>]*src=\"([^\"]+)\"[^>]*>");
            Matcher matcher=pattern.matcher(expression);
            StringBuffer stringBuffer=new StringBuffer();
            int counter=0;
            while(matcher.find()){
                String replaceHtml=htmlLabels.get(counter++);
                // quoteReplacement keeps a $ or a backslash in a path from being read as a group
                // reference.
                matcher.appendReplacement(stringBuffer,Matcher.quoteReplacement(replaceHtml));
            }
            // Copies the text after the last tag; with no tags the result equals the input.
            matcher.appendTail(stringBuffer);
            return stringBuffer.toString();
        }
        return null;
    }

    /**
     * Each path is followed by a newline, e.g. [a, b] gives "a\nb\n"; an empty list gives "" and
     * null gives null.
     */
    public static String solveImagePathsToLongString(List<String> imagePaths){
        if(imagePaths!=null){
            StringBuilder resultBuilder=new StringBuilder();
            if(imagePaths==null||imagePaths.isEmpty()){
                return resultBuilder.toString();
            }
            for (String imagePath:imagePaths){
                resultBuilder.append(imagePath).append("\n");
            }
            return resultBuilder.toString();
        }
        return null;
    }

    /**
     * Returns the first line and then the rest, e.g. "Serif\nBold\nX" gives ["Serif", "Bold\nX"].
     */
    public static List<String> solveFontFamily(String fontFamily){
        List<String> result=new ArrayList<>();
        if(fontFamily!=null){
            result.add(getFirstLine(fontFamily));
            result.add(getRemainingLines(fontFamily));
            return result;
        }
        return null;
    }

    /**
     * \r\n comes first in the pattern so a Windows line break counts once. split drops trailing
     * empty strings, so "a\n\n" counts 1 while "\na" counts 2.
     */
    public static int getLineCount(String text) {
        // 处理null或空字符串的情况
        if (text == null || text.isEmpty()) {
            return 0;
        }

        // 使用正则表达式分割，只考虑\n、\r和\r\n作为行终止符
        String[] lines = text.split("\r\n|\r|\n");
        return lines.length;
    }

    /**
     * Limit 2 stops splitting after the first break, e.g. "a\r\nb\nc" gives "a".
     */
    public static String getFirstLine(String text) {
        // 处理null或空字符串的情况
        if (text == null || text.isEmpty()) {
            return "";
        }

        // 使用正则表达式分割，限制最大分组数为2
        // 只考虑\n、\r和\r\n作为行终止符
        String[] lines = text.split("\r\n|\r|\n", 2);
        return lines[0];
    }

    /**
     * The rest keeps its own breaks, e.g. "a\r\nb\nc" gives "b\nc". "a\n" gives "" because a
     * positive limit keeps the empty tail.
     */
    public static String getRemainingLines(String text) {
        // 处理null或空字符串的情况
        if (text == null || text.isEmpty()) {
            return "";
        }

        // 使用正则表达式分割，限制最大分组数为2
        // 只考虑\n、\r和\r\n作为行终止符
        String[] lines = text.split("\r\n|\r|\n", 2);

        // 如果只有一行（或没有行），返回空字符串
        if (lines.length <= 1) {
            return "";
        } else {
            // 返回从第二行开始的剩余部分
            return lines[1];
        }
    }


    /**
     * matches needs the whole string to fit. Before the @ it allows letters, digits, _ or - with
     * at most one dot. After it come one or more labels that each end in a dot, then a last label
     * of letters only.
     */
    public static boolean isEmailFormat(String email){
        String regex="[a-zA-Z0-9_-]+([\\.][a-zA-Z0-9_-]+){0,1}@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+";
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(email);
        return matcher.matches();
    }
}
