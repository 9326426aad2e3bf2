package com.galmenia.okbye.model;

/**
 * A business category of a card: a Category with id and name.
 */
public class BusinessCategory extends Category {
}
