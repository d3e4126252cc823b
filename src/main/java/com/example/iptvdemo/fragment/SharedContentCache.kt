/*
 * Holds a content list and a selected content item in one process-wide object.
 */
package com.example.iptvdemo.fragment

import com.example.iptvdemo.apidata.OverallVerticalList

object SharedContentCache {
    var contentList: List<OverallVerticalList.Content>? = null
    var selectedContent: OverallVerticalList.Content? = null
}
