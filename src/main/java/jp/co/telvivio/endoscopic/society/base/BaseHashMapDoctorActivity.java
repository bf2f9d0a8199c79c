package jp.co.telvivio.endoscopic.society.base;

/**
 * 医師データのリスト画面のベースクラス
 *
 * @param <TKey> セクションヘッダー
 * @param <TValue> リスト保持クラス
 */
public abstract class BaseHashMapDoctorActivity<TKey, TValue> extends BaseHashMapActivity<TKey, TValue> {
}
