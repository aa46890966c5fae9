package com.jalmetor.common.interf;

/**
 * An MVVM page: the binding variable id the ViewModel is bound under, and the ViewModel itself (null
 * lets the page create one of its type argument).
 */
public interface IBaseMvvMView<VM> {
    int initVariableId();

    VM initViewModel();
}
