// Stand-in for the BJCA AnySign SDK R3 API (not served): the documents of a batch signature.
package cn.org.bjca.anysign.android.R3.api.bean;

import cn.org.bjca.anysign.android.api.core.OriginalContent;

import java.util.ArrayList;

public class TemplateList {
    private final ArrayList<OriginalContent> templates = new ArrayList<OriginalContent>();

    public void add(OriginalContent template) {
        templates.add(template);
    }

    public OriginalContent get(int i) {
        return templates.get(i);
    }

    public int getSize() {
        return templates.size();
    }
}
