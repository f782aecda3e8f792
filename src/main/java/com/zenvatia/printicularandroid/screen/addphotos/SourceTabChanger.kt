/*
 * One callback that receives the source type to switch to.
 */
package com.zenvatia.printicularandroid.screen.addphotos

interface SourceTabChanger {
    fun changeSource(sourceType: EnumSourceType)
}
