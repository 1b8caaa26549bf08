/*
 * The data part of an EmoticonsByIdsResponse: a list of emoticon records.
 */
package com.bytedance.ttgame.module.emoticon.model;

import java.util.List;

public class EmoticonsList {
    public List<EmoticonInfo> emoticonList;
}
