/*
 * Base RecyclerView holder whose subclasses fill the view from one T in bind.
 */
package com.game.difference.image.find.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseHolder<T> constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
