/*
 * Subclasses Guava's TypeToken so that the generic type List<LcoDetails> is still available at
 * runtime despite erasure.
 */
package com.example.iptvdemo.activity

import com.example.iptvdemo.apidata.LcoDetails
import com.google.common.reflect.TypeToken

class ProfileTypeToken : TypeToken<List<LcoDetails>>()
