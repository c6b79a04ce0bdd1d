package com.veldefen.counterface;

/**
 * Click action of a list item
 */

public  abstract class RecyclerAction {

    public void execute() {

                    onClicked();

    }

    public abstract boolean onClicked();
}
