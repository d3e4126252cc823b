/*
 * Captures the generic type List<LcoDetails> so it is still available at runtime.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.LcoDetails
import com.google.common.reflect.TypeToken

class LcoDetailsTypeToken : TypeToken<List<LcoDetails>>()
