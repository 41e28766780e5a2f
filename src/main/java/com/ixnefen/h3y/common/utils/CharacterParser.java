/*
 * Singleton that turns Chinese text into spaceless lowercase pinyin with the platform ICU
 * Transliterator, which is built once and reused.
 */
package com.ixnefen.h3y.common.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（借助系统 ICU 的 Han-Latin 转写）
 */
public class CharacterParser {

    private static CharacterParser characterParser;

    /**
     * 汉字转拉丁字母，去声调，转小写
     */
    private final Transliterator mTransliterator;

    private CharacterParser() {
        // The chained IDs run left to right: Han to Latin, then accents stripped to ASCII, then
        // lowercase.
        mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    /**
     * 将字符串中的汉字转为连写的小写拼音，其他字符保留（字母转小写），空白被去除
     * 例如 "张三" 得到 "zhangsan"
     */
    public String getSelling(String chs) {
        return mTransliterator.transliterate(chs).replaceAll("\\s+", "");
    }
}
