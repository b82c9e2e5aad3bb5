/*
 * A class with no members, so its instances carry no data.
 */
package com.torvivel.shadingyu.repository.data

class CommonItem
