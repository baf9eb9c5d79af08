package flipboard.data;

import flipboard.model.BaseModel;

/**
 * Extra data the server attaches to an item.
 */
public class ItemData extends BaseModel {
}
