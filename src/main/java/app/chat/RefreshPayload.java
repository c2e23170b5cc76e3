package app.chat;

/**
 * Holds the type of adapters whose rows are grouped in sections (SectionedAdapter). Nothing calls
 * through it yet, so it declares no members.
 */
public class RefreshPayload {

    /**
     * An adapter whose positions are split into sections, each led by a header row.
     */
    public interface SectionSource {
    }
}
