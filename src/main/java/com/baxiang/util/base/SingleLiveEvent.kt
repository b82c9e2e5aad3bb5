/*
 * MutableLiveData subclass that adds no behaviour, so observers see values as with plain LiveData.
 */
package com.baxiang.util.base

import androidx.lifecycle.MutableLiveData

class SingleLiveEvent<T> : MutableLiveData<T>()
