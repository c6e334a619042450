// Stands in for the advancement plaques mod's plaque: an earned advancement shown as a plaque of the given height.
package com.anthonyhilyard.advancementplaques.ui;

public record Plaque(String title, int height) {
}
