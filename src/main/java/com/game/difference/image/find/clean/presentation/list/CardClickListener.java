package com.game.difference.image.find.clean.presentation.list;

/**
 * Класс - обработчик нажатий из адаптера RecyclerView
 */

public interface CardClickListener {
    void onLevelSelected(int adapterPosition);
}
