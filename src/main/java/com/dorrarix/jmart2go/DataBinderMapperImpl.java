package com.dorrarix.jmart2go;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;

import x.k.a;

public class DataBinderMapperImpl extends a {

    static {
        new SparseIntArray(0);
    }

    @Override
    public List<a> a() {
        ArrayList<a> result = new ArrayList<a>(1);
        // The only mapper returned is the base adapters one.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
