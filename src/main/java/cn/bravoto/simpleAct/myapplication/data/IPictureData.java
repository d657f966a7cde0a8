package cn.bravoto.simpleAct.myapplication.data;

public interface IPictureData {
    // 8x8 grey square (placeholder back icon)
    String BACK_DATA = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mPo6Oj4jw8zjAwFAFBjpcGnqk0YAAAAAElFTkSuQmCC";
    // 8x8 solid squares (placeholder account and password icons)
    String LOGIN_ACCOUNT = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mOwD9z6Hx9mGBkKAHTekQHMvB3fAAAAAElFTkSuQmCC";
    String LOGIN_PASSWORD = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEUlEQVR42mNgmNbxHy8eGQoAZDOHQa9KElMAAAAASUVORK5CYII=";
    // 8x1 light grey strip (placeholder divider)
    String line = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAABCAYAAADjAO9DAAAAD0lEQVR42mO4e/fuf3wYANfwHLF4o8nhAAAAAElFTkSuQmCC";
}
