/*
 * Lists pull directions; the indicator tests only for UP and treats DOWN and Normal alike.
 */
package com.alnezo.vozvn.ui.components.pulltorefresh

enum class DragDirection {

    UP,

    DOWN,

    Normal
}
