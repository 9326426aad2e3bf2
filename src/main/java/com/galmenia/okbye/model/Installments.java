/*
 * Pair of an integer id and a name for an installment entry, both set by the constructor and
 * changeable afterwards.
 */
package com.galmenia.okbye.model;

public class Installments {

    public int Install_ID;
    public String Install_NAME;


    /**
     * Both values are required here, since no empty constructor exists.
     */
    public Installments(int Install_ID, String Install_NAME) {
        this.Install_ID = Install_ID;
        this.Install_NAME = Install_NAME;
    }

    public int getInstall_ID() {
        return Install_ID;
    }

    public void setInstall_ID(int install_ID) {
        Install_ID = install_ID;
    }

    public String getInstall_NAME() {
        return Install_NAME;
    }

    public void setInstall_NAME(String install_NAME) {
        Install_NAME = install_NAME;
    }

}
