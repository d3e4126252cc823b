/*
 * Process-wide mutable holder for a selected content item, its list and its position.
 */
package com.example.iptvdemo

import com.example.iptvdemo.apidata.OverallVerticalList

object TempContentHolder {
    var selectedItem: OverallVerticalList.Content? = null
    var contentList: ArrayList<OverallVerticalList.Content>? = null
    var contentPosition: Int = 0
}
