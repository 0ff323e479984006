/*
 * Holder for a placeholder level slot: the sizer lays out empty_layout once at creation, and each
 * bind ignores the Level and makes that layout INVISIBLE, so it keeps its size but shows nothing.
 */
package com.game.difference.image.find.list

import android.view.View
import android.widget.FrameLayout
import com.game.difference.image.find.clean.presentation.list.CardLayoutSizer
import com.game.difference.image.find.model.Level
import find.image.difference.game.com.ver.two.R

class EmptyHolder constructor(view: View, sizer: CardLayoutSizer) : BaseHolder<Level>(view) {
    override fun bind(item: Level) {
        val emptyView = itemView.findViewById<FrameLayout>(R.id.empty_layout)
        emptyView.visibility = View.INVISIBLE
    }

    init {
        sizer.layoutEmptyItem(view.findViewById(R.id.empty_layout))
    }
}
