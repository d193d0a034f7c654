package unnamed;

import com.helpshift.support.FaqTagFilter;
import com.helpshift.support.Section;

import java.util.List;

import org.json.JSONArray;

/**
 * Sections can be fetched by id or by tag filter, or loaded from JSON.
 */
public interface SectionRepository {
    Section getSection(String id);

    List<Section> getSections();

    List<Section> getSectionsByFilter(FaqTagFilter filter);

    void loadSections(JSONArray array);

    void clear();
}
