/*
 * Registers the data-binding mapper of each app module with the merged mapper, which asks them in
 * the order added and also pulls in every mapper their collectDependencies returns.
 */
package androidx.databinding;

/**
 * What the data-binding compiler generates for the app: DataBindingUtil loads this class and
 * asks each module's mapper in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.cyvirel.common.DataBinderMapperImpl());
        addMapper(new com.cyvirel.mvp.DataBinderMapperImpl());
        addMapper(new com.cyvirel.x5webview.DataBinderMapperImpl());
        addMapper(new com.cyvirel.permission.DataBinderMapperImpl());
        addMapper(new com.cyvirel.shareutils.DataBinderMapperImpl());
        addMapper(new com.cyvirel.xinyjr.DataBinderMapperImpl());
    }
}
