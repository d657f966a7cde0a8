/*
 * Callback taking an action code and optional credentials; logout sends 3 with nulls.
 */
package cn.bravoto.simpleAct.myapplication.callback;

public interface IEvent {
    void callEvent(int function, String name, String password);
}
