package cn.bravoto.simpleAct.myapplication.data;

public interface IPictureData5 {
    // 8x8 solid squares (placeholder account and password icons)
    String LOGIN_ACCOUNT = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mOwD9z6Hx9mGBkKAHTekQHMvB3fAAAAAElFTkSuQmCC";
    String LOGIN_PASSWORD = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEUlEQVR42mNgmNbxHy8eGQoAZDOHQa9KElMAAAAASUVORK5CYII=";
}
