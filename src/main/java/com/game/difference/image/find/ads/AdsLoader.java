package com.game.difference.image.find.ads;

public interface AdsLoader {
}
